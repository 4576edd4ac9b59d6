/*
 * Renders the app's TV screens with Compose for TV: provider setup, the home dashboard, catalog
 * browsing with a category sidebar, the live guide, search, movie and series details, category
 * management, settings, about, and a fallback for missing content. The screens hold only local UI
 * state such as menu mode, query text and focus. Catalog data arrives in AppUiState or as
 * parameters, and every action goes back to the caller through lambdas, for example route strings
 * passed to onNavigate. Shared pieces such as TvInput, PosterRow, CompactRow, PosterCard,
 * FocusCard, ModeButton and MenuBar keep focus styling consistent. Most screens remember a
 * FocusRequester, attach it to one element and pass it to RequestInitialFocus, which requests
 * focus one frame after composition.
 */
package com.sybevel.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Border
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.sybevel.tv.AppContainer
import com.sybevel.tv.data.local.CategoryEntity
import com.sybevel.tv.data.local.FavoriteEntity
import com.sybevel.tv.data.local.ProgressEntity
import com.sybevel.tv.data.local.RecentActivityEntity
import com.sybevel.tv.domain.Channel
import com.sybevel.tv.domain.ContentType
import com.sybevel.tv.domain.Episode
import com.sybevel.tv.domain.Movie
import com.sybevel.tv.domain.Program
import com.sybevel.tv.domain.ProviderCredentials
import com.sybevel.tv.domain.Season
import com.sybevel.tv.domain.Series
import com.sybevel.tv.domain.SyncPhase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Form for the provider address and login. It saves nothing itself: onSaved receives the
 * credentials, and error is whatever message the caller wants shown under the fields.
 */
@Composable
fun SetupScreen(
    container: AppContainer,
    error: String?,
    onSaved: (ProviderCredentials) -> Unit,
) {
    val initialFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    // read() runs on every recomposition, but its result only seeds the three remembered fields on
    // the first composition. If stored credentials change later, the fields keep what the user
    // typed.
    val existing = container.credentialStore.read()
    var serverUrl by remember { mutableStateOf(existing?.serverUrl.orEmpty()) }
    var username by remember { mutableStateOf(existing?.username.orEmpty()) }
    var password by remember { mutableStateOf(existing?.password.orEmpty()) }
    Column(
        Modifier.fillMaxSize().padding(horizontal = 72.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text("FOS Reloaded", fontSize = 36.sp, fontWeight = FontWeight.Bold)
        Text("Connect an Xtream-compatible provider", color = muted, fontSize = 18.sp)
        // The placeholder shows only while the field is empty. A blank value is replaced by
        // DEFAULT_PROVIDER_URL when Connect is pressed, not while typing.
        TvInput("Server URL (optional)", serverUrl, { serverUrl = it }, placeholder = DEFAULT_PROVIDER_URL)
        // Initial focus goes to Username, the first field that must be filled, rather than the
        // optional server URL.
        TvInput("Username", username, { username = it }, modifier = Modifier.focusRequester(initialFocus))
        TvInput("Password", password, { password = it }, password = true)
        if (error != null) Text(error, color = Color(0xFFFF8A80))
        // Username and password go to onSaved untrimmed. Only the server URL is replaced when
        // blank: an entry of "   " becomes DEFAULT_PROVIDER_URL, while "  x " is passed as is.
        Button(
            onClick = {
                onSaved(ProviderCredentials(serverUrl.ifBlank { DEFAULT_PROVIDER_URL }, username, password))
            },
            enabled = username.isNotBlank() && password.isNotBlank(),
        ) { Text("Connect") }
        Text(
            "Credentials are encrypted with Android Keystore and remain on this device.",
            color = muted,
            fontSize = 13.sp,
        )
    }
}

/**
 * Serves as both the URL field's placeholder and the server URL saved when that field is left
 * blank.
 */
private const val DEFAULT_PROVIDER_URL = "https://provider.example:8443"

// A labelled single-line text field whose border and label colour follow focus.
@Composable
internal fun TvInput(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    password: Boolean = false,
    placeholder: String? = null,
    modifier: Modifier = Modifier,
) {
    // Set only by onFocusChanged in the modifier chain below. It drives the label colour, the
    // border colour and the border width together.
    var focused by remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        Text(label, color = if (focused) Accent else Muted)
        // The mask changes only what is drawn. onValueChange still receives the real characters.
        val transformation = if (password) PasswordVisualTransformation() else VisualTransformation.None
        val textStyle = TextStyle(color = Color.White, fontSize = 20.sp)
        val borderColor = if (focused) Accent else Muted
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            textStyle = textStyle,
            singleLine = true,
            visualTransformation = transformation,
            modifier = modifier
                .width(620.dp)
                .height(46.dp)
                .border(if (focused) 3.dp else 1.dp, borderColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 14.dp, vertical = 10.dp)
                .onFocusChanged { focused = it.isFocused }
                .focusable(),
            decorationBox = { inner ->
                Box {
                    // The placeholder disappears as soon as the value has any character, a single
                    // space included.
                    if (value.isEmpty() && placeholder != null) {
                        Text(placeholder, color = Muted, fontSize = 20.sp)
                    }
                    inner()
                }
            },
        )
    }
}

/**
 * Dashboard built as one vertical lazy list: a header with sync status and buttons, three feature
 * cards, then optional rows that appear only when their data is non-empty. Clicks become route
 * strings for onNavigate or go straight to the typed callbacks.
 */
@Composable
fun HomeScreen(
    state: AppUiState,
    onNavigate: (String) -> Unit,
    onRefresh: () -> Unit,
    onResume: (ProgressEntity) -> Unit,
    onFavorite: (FavoriteEntity) -> Unit,
    onRecentChannel: (RecentActivityEntity) -> Unit
) {
    val focus = remember { FocusRequester() }
    RequestInitialFocus(focus)
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text("FOS Reloaded", fontSize = 36.sp, fontWeight = FontWeight.Bold)
                    Text("Your television, minus the friction", color = muted)
                    SyncSummary(state)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    NavButton("Refresh") { onRefresh() }
                    NavButton("Search") { onNavigate("search") }
                    NavButton("Settings") { onNavigate("settings") }
                }
            }
        }
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(18.dp), verticalAlignment = Alignment.Top) {
                // Each card shows the first non-null image in its list. Movies and series prefer a
                // backdrop from anywhere in the list over any poster. For movies [A(backdrop null,
                // poster p1), B(backdrop b2)], the card shows b2, not p1.
                FeatureCard("Live TV", "Browse live channels", state.channels.firstNotNullOfOrNull { it.logoUrl }, Modifier.weight(1f).testTag("home-live").focusRequester(focus)) { onNavigate("live") }
                FeatureCard("Movies", "Browse movie library", state.movies.firstNotNullOfOrNull { it.backdropUrl } ?: state.movies.firstNotNullOfOrNull { it.posterUrl }, Modifier.weight(1f).testTag("home-movies")) { onNavigate("movies") }
                FeatureCard("Series", "Browse series library", state.series.firstNotNullOfOrNull { it.backdropUrl } ?: state.series.firstNotNullOfOrNull { it.posterUrl }, Modifier.weight(1f).testTag("home-series")) { onNavigate("series") }
            }
        }
        if (state.continueWatching.isNotEmpty()) {
            // Continue watching, recent channels and favorites each show at most 12 entries, taken
            // from the front of their lists.
            item { PosterRow("Continue watching", state.continueWatching.take(12), { it.contentId }, { it.title }, { it.imageUrl }, onResume) }
        }
        // Only entries whose contentType is exactly the string "LIVE" count as recent channels.
        val recentChannels = state.recentActivity.filter { it.contentType == "LIVE" }
        if (recentChannels.isNotEmpty()) {
            item { CompactRow("Recent channels", recentChannels.take(12), { it.contentId }, { it.title }, onRecentChannel) }
        }
        if (state.favorites.isNotEmpty()) {
            // The key joins type and id because the same id can exist under different types.
            // "MOVIE:42" and "SERIES:42" stay distinct, which the lazy row needs.
            item { PosterRow("Favorites", state.favorites.take(12), { it.contentType + ":" + it.contentId }, { it.title }, { it.imageUrl }, onFavorite) }
        }
        // Each map key is both the row title and part of the lazy item key. The "movie-row-" and
        // "series-row-" prefixes keep a movie row and a series row with the same name from
        // clashing. Empty rows add no item at all.
        state.homeMovieRows.forEach { (key, value) ->
            if (value.isNotEmpty()) {
                item(key = "movie-row-$key") {
                    PosterRow(key, value, { it.id }, { it.name }, { it.posterUrl }) { onNavigate(Routes.movie(it.id)) }
                }
            }
        }
        state.homeSeriesRows.forEach { (key, value) ->
            if (value.isNotEmpty()) {
                item(key = "series-row-$key") {
                    PosterRow(key, value, { it.id }, { it.name }, { it.posterUrl }) { onNavigate(Routes.series(it.id)) }
                }
            }
        }
        // Any error appears last, as a red panel whose Retry calls the same onRefresh as the
        // header button.
        state.error?.let { item { StatusPanel(it, "Retry", onRefresh, true) } }
    }
}

/**
 * Reduces the sync state to one status line.
 */
@Composable
internal fun SyncSummary(state: AppUiState) {
    val failed = state.syncStates.count { it.phase == SyncPhase.FAILED }
    // isRefreshing takes precedence over failures for the text, but the colour depends only on
    // failed. Refreshing with two failed sections reads "Refreshing saved catalog..." in the
    // warning colour.
    val text = when {
        state.isRefreshing -> "Refreshing saved catalog..."
        failed > 0 -> "Showing saved data - $failed section(s) need retry"
        else -> "Saved catalog ready"
    }
    Text(text, color = if (failed > 0) Color(0xFFFFCC80) else muted, fontSize = 13.sp)
}

@Composable
internal fun NavButton(label: String, onClick: () -> Unit) {
    Button(onClick = onClick) { Text(label) }
}

/**
 * Large home tile with an image strip on the left and two lines of text. The TV card's own focus
 * scale and border are turned off (scale 1, border None) and replaced by the border drawn from the
 * focused flag, so only the outline and container colour change on focus.
 */
@Composable
internal fun FeatureCard(
    title: String,
    subtitle: String,
    imageUrl: String?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    Card(
        onClick = onClick,
        modifier = modifier
            .height(156.dp)
            .onFocusChanged { focused = it.isFocused }
            .border(
                width = if (focused) 3.dp else 1.dp,
                color = if (focused) accent else Color(0xFF34343E),
                shape = RoundedCornerShape(12.dp)
            ),
        colors = CardDefaults.colors(containerColor = panel, focusedContainerColor = elevatedPanel),
        scale = CardDefaults.scale(focusedScale = 1f, pressedScale = 1f),
        border = CardDefaults.border(focusedBorder = Border.None, pressedBorder = Border.None)
    ) {
        Row(Modifier.fillMaxSize()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.width(108.dp).fillMaxHeight()
            )
            Column(
                modifier = Modifier.weight(1f).padding(14.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(title, color = PrimaryText, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 2)
                Spacer(Modifier.height(10.dp))
                Text(subtitle, color = muted, fontSize = 12.sp, maxLines = 3)
            }
        }
    }
}

// Card content for FeatureCard: stacks an image, a darkening gradient and the title and subtitle.
@Composable
private fun ColumnScope.FeatureCardContent(imageUrl: String, focused: MutableState<Boolean>, title: String, subtitle: String) {
    Box(Modifier.fillMaxSize()) {
        AsyncImage(imageUrl, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = if (focused.value) 0.52f else 0.38f)
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(Color(0xF20D0D10), Color(0xB30D0D10), Color(0x330D0D10)))))
        Column(Modifier.align(Alignment.BottomStart).padding(22.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            Text(title, color = primaryText, fontSize = 27.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = muted, fontSize = 17.sp)
        }
    }
}

/**
 * Titled horizontal row of image cards for any item type. key may be null, in which case the row
 * keys items by position. A non-null key must give a distinct value per item in the list. Titles
 * beyond two lines are cut with an ellipsis.
 */
@Composable
internal fun <T> PosterRow(title: String, items: List<T>, key: ((T) -> Any)?, name: (T) -> String, image: (T) -> String?, onClick: (T) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(title, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            items(items, key = key) { item ->
                Card(onClick = { onClick(item) }, modifier = Modifier.width(230.dp)) {
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        AsyncImage(image(item), null, Modifier.height(135.dp).fillMaxWidth().background(panel), contentScale = ContentScale.Crop)
                        Text(name(item), modifier = Modifier.padding(horizontal = 14.dp), maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}

/**
 * Text-only variant of PosterRow, built on FocusCard at 128dp width, for entries that have no
 * image.
 */
@Composable
internal fun <T> CompactRow(
    title: String,
    items: List<T>,
    key: ((T) -> Any)?,
    name: (T) -> String,
    onClick: (T) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(title, fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(items, key = key) { item ->
                FocusCard(onClick = { onClick(item) }, modifier = Modifier.width(128.dp)) {
                    Text(name(item), color = Muted)
                }
            }
        }
    }
}

/**
 * Fixed 170 by 250dp card with a cropped image and the title on a dark band at the bottom. The
 * 170dp width matches the grid's 170dp adaptive minimum in CatalogScreen.
 */
@Composable
internal fun PosterCard(title: String, imageUrl: String?, modifier: Modifier = Modifier, onClick: () -> Unit) {
    FocusCard(onClick = onClick, modifier = modifier.width(170.dp).height(250.dp)) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            AsyncImage(imageUrl, title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            Box(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(Color(0xE60D0D10))
                    .padding(10.dp),
            ) {
                Text(title, color = primaryText, fontSize = 15.sp, maxLines = 2)
            }
        }
    }
}

// Catalog screen: a category side list and, beside it, a title header with either a search
// field, a grid of items or an empty-state message.
@Composable fun <T> CatalogScreen(
    title:String,
    items:List<T>,
    favorites:List<T>,
    trending:List<T>,
    categories:List<CategoryEntity>,
    selectedCategory:String?,
    key:(T)->Any,
    name:(T)->String,
    image:(T)->String?,
    onSelectCategory:(String?)->Unit,
    onManage:()->Unit,
    onClick:(T)->Unit
){
    // initialFocus lands on the Favorites sidebar entry when the screen opens. contentFocus is
    // attached to the first grid card, and the sidebar's Right key moves to it.
    val initialFocus = remember { FocusRequester() }
    val contentFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    // Mode and query are kept per catalog title
    val modeState = rememberSaveable(title) { mutableStateOf(MenuMode.FAVORITES) }
    val queryState = rememberSaveable(title) { mutableStateOf("") }
    val mode = modeState.value
    val query = queryState.value

    // Search is a case-insensitive substring match on name(item). A blank query shows nothing
    // rather than everything. ALL and CATEGORY both show items exactly as passed in, with no
    // category filtering here.
    val displayed = when(mode){
        MenuMode.FAVORITES -> favorites
        MenuMode.TRENDING -> trending
        MenuMode.SEARCH -> if (query.isBlank()) emptyList() else items.filter{name(it).contains(query,true)}
        MenuMode.ALL,MenuMode.CATEGORY -> items
    }
    Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start,verticalAlignment = Alignment.Top) {
        LazyColumn(Modifier.width(230.dp).fillMaxHeight().background(Color(0xFF111116)).padding(14.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            catalogSidebar(categories,title,initialFocus,contentFocus,modeState,onSelectCategory,selectedCategory,onManage)
        }
        Column(Modifier.weight(1f).fillMaxHeight().padding(horizontal = 30.dp,vertical = 22.dp), verticalArrangement = Arrangement.spacedBy(14.dp), horizontalAlignment = Alignment.Start) {
            Text(title, fontSize = 34.sp, fontWeight = FontWeight.Bold)
            val subtitle = when(mode){
                MenuMode.FAVORITES -> "Your saved titles"
                MenuMode.TRENDING -> "Popular in your library"
                MenuMode.SEARCH -> "Search the saved catalog"
                MenuMode.ALL -> "All $title"
                // Falls back to the screen title when no category has the selected id, including
                // when selectedCategory is null.
                MenuMode.CATEGORY -> categories.firstOrNull{it.id==selectedCategory}?.name ?: title
            }
            Text(subtitle, color = Muted)
            if(mode==MenuMode.SEARCH) TvInput("Search $title",query,{queryState.value = it})
            // The empty-state text depends on the mode. Search tells an empty query apart from a
            // query with no matches.
            if(displayed.isEmpty()) Text(when(mode){
                MenuMode.FAVORITES -> "No favorites yet. Add them from a title's details page."
                MenuMode.SEARCH -> if(query.isBlank()) "Enter a title to search the saved catalog." else "No matching saved titles."
                else -> "No saved items in this section yet."
            }, color = Muted)
            else LazyVerticalGrid(GridCells.Adaptive(170.dp), Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                catalogGrid(displayed,key,name,image,contentFocus,onClick)
            }
        }
    }
}

// Sidebar of the catalog screen: fixed menu entries, the visible categories and the manage button.
private fun LazyListScope.catalogSidebar(
    categories: List<CategoryEntity>,
    title: String,
    initialFocus: FocusRequester,
    contentFocus: FocusRequester,
    catalogModeState: MutableState<MenuMode>,
    onSelectCategory: (String?) -> Unit,
    selectedCategory: String?,
    onManage: () -> Unit,
) {
    // Writes through this delegate go to the MutableState that CatalogScreen owns, so sidebar
    // clicks change the screen's mode and shown list directly.
    var catalogMode by catalogModeState
    item {
        Text(title.uppercase(), modifier = Modifier.padding(10.dp), color = muted, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
    item {
        SidebarButton(
            label = "Favorites",
            selected = catalogMode == MenuMode.FAVORITES,
            modifier = Modifier.focusRequester(initialFocus),
            focusRequester = contentFocus,
            onClick = { catalogMode = MenuMode.FAVORITES; onSelectCategory(null) },
        )
    }
    item { SidebarButton("Trending", catalogMode == MenuMode.TRENDING, focusRequester = contentFocus, onClick = { catalogMode = MenuMode.TRENDING; onSelectCategory(null) }) }
    item { SidebarButton("All $title", catalogMode == MenuMode.ALL, focusRequester = contentFocus, onClick = { catalogMode = MenuMode.ALL; onSelectCategory(null) }) }
    item { SidebarButton("Search", catalogMode == MenuMode.SEARCH, focusRequester = contentFocus, onClick = { catalogMode = MenuMode.SEARCH; onSelectCategory(null) }) }
    item { HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = Color.White.copy(alpha = .06f)) }
    // Categories with hidden set are left out. Their order is the order of the list passed in.
    val visible = categories.filter { !it.hidden }
    // Keys must be unique per id, since lazy lists reject duplicate keys. Selection compares by
    // id as well.
    items(
        items = visible,
        key = { category -> category.id },
    ) { row ->
        SidebarButton(
            label = row.name,
            selected = catalogMode == MenuMode.ALL && selectedCategory == row.id,
            focusRequester = contentFocus,
            onClick = { catalogMode = MenuMode.ALL; onSelectCategory(row.id) },
        )
    }
    // Manage gets no focusRequester, so Right from it uses default focus search instead of jumping
    // to the grid.
    item {
        Spacer(Modifier.height(12.dp))
        SidebarButton("Manage categories", false, onClick = onManage)
    }
}

// A sidebar entry: a ModeButton from which Right moves to focusRequester, the catalog content.
@Composable
private fun SidebarButton(
    label: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    // The right override is added only when a requester is given. The caller's modifier comes
    // first, so its own focusRequester and this focus property apply to the same button.
    ModeButton(label, selected, modifier.focusProperties { if (focusRequester != null) right = focusRequester }, onClick)
}

// Content of the catalog grid, one card per displayed entry.
private fun <T> LazyGridScope.catalogGrid(
    displayed: List<T>,
    key: (T) -> Any,
    name: (T) -> String,
    image: (T) -> String?,
    contentFocus: FocusRequester,
    onClick: (T) -> Unit,
) {
    // Only the card at index 0 carries contentFocus. Right from the sidebar therefore targets the
    // first item, not the last one focused. Keys come from key(item) and must be unique within
    // displayed.
    itemsIndexed(
        items = displayed,
        key = { _, item -> key(item) },
    ) { index, row ->
        PosterCard(
            title = name(row),
            imageUrl = image(row),
            modifier = if (index == 0) Modifier.focusRequester(contentFocus) else Modifier,
            onClick = { onClick(row) },
        )
    }
}

/**
 * Live guide: a mode and category menu, optional search, and one row per channel showing the
 * programmes that fall within a four-hour window. It tells the caller which channel ids are on
 * screen through onVisibleChannels.
 */
@Composable
fun LiveScreen(
    state: AppUiState,
    onSelectCategory: (String?) -> Unit,
    onManage: () -> Unit,
    onVisibleChannels: (List<String>, Boolean) -> Unit,
    onFavorite: (Channel) -> Unit,
    onPlay: (Channel) -> Unit,
    onQueryChanged: (String) -> Unit,
    onToggleReminder: (Channel, Program) -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    RequestInitialFocus(focusRequester)
    // Guide starts at the current half hour and spans eight half-hour slots.
    val baseTime = remember { System.currentTimeMillis().let { it - it % 1_800_000L } }
    // 8 × 30 × 60 × 1000 = 14,400,000 ms, four hours after baseTime.
    val visibleEnd = baseTime + 8 * 30 * 60 * 1000L
    val timeFormat = remember { SimpleDateFormat("h:mm a", Locale.getDefault()) }
    val listState = rememberLazyListState()
    // Mode and search text survive recreation through rememberSaveable. They start as Favorites
    // and an empty query.
    var menuMode by rememberSaveable { mutableStateOf(MenuMode.FAVORITES) }
    var search by rememberSaveable { mutableStateOf("") }
    // Favorites use the caller's favoriteChannels list. Search filters all channels by a
    // case-insensitive name match, and a blank search shows none. Every other mode shows
    // state.channels as given.
    val visibleChannels = when (menuMode) {
        MenuMode.FAVORITES -> state.favoriteChannels
        MenuMode.SEARCH -> if (search.isBlank()) emptyList() else state.channels.filter { it.name.contains(search, true) }
        else -> state.channels
    }
    // Keeps programmes that overlap [baseTime, visibleEnd). With baseTime 10:30, a 10:00–10:45
    // programme stays because it ends after 10:30. One starting exactly at visibleEnd is dropped
    // because its start is not before it. Recomputed only when state.programs changes.
    val programsByChannel = remember(state.programs) {
        state.programs.filter { it.endsAtMillis > baseTime && it.startsAtMillis < visibleEnd }
            .groupBy { it.channelId }
    }
    // Jumps back to the top whenever the mode or the selected category changes, so a new list
    // never opens part-way scrolled.
    LaunchedEffect(menuMode, state.selectedLiveCategory) { listState.scrollToItem(0) }
    // Restarts when visibleChannels changes, so the collector always slices the list currently
    // shown.
    LaunchedEffect(listState, visibleChannels) {
        // Emits when the first visible index or the count of visible rows changes, and
        // distinctUntilChanged drops repeats.
        snapshotFlow { listState.firstVisibleItemIndex to listState.layoutInfo.visibleItemsInfo.size }
            .distinctUntilChanged()
            .collect { (first, size) ->
                onVisibleChannels(
                    visibleChannels.drop(first).take((size + 1).coerceAtLeast(0))
                        .map { it.id },
                    first + size >= visibleChannels.size,
                )
            }
    }
    Column(
        Modifier.fillMaxSize().padding(horizontal = 32.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("Live TV Guide", fontSize = 30.sp, fontWeight = FontWeight.Bold)
        // showTrending is false, so the guide has no Trending button. Choosing All or Search
        // clears the category, while Favorites leaves it as it was.
        MenuBar(menuMode, state.liveCategories, state.selectedLiveCategory, false, focusRequester,
            onMode = {
                menuMode = it
                if (it == MenuMode.ALL || it == MenuMode.SEARCH) onSelectCategory(null)
            },
            onCategory = { category -> menuMode = MenuMode.CATEGORY; onSelectCategory(category) },
            onManage = onManage,
        )
        if (menuMode == MenuMode.SEARCH) {
            // Each keystroke both filters locally through search and is forwarded to
            // onQueryChanged.
            TvInput("Search channels", search, { search = it; onQueryChanged(it) })
        }
        if (visibleChannels.isEmpty()) {
            Box(Modifier.fillMaxWidth().background(panel, RoundedCornerShape(10.dp)).padding(20.dp)) {
                Text(
                    if (menuMode == MenuMode.FAVORITES) {
                        "No favorite channels yet. Open All or a category and select the star beside a channel."
                    } else "No matching channels.",
                    color = muted,
                )
            }
        } else {
            Row(Modifier.padding(start = 274.dp)) {
                // Eight labels at 30-minute steps from baseTime, each 140dp wide, the same width
                // as a programme card.
                repeat(8) { index -> Text(timeFormat.format(Date(baseTime + index * 30 * 60 * 1000L)), Modifier.width(140.dp), color = muted) }
            }
            LazyColumn(
                modifier = Modifier.weight(1f),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Keys must be unique. LazyColumn rejects duplicate id values.
                items(visibleChannels, key = { it.id }) { channel ->
                    ChannelRow(channel, programsByChannel[channel.id].orEmpty(),
                        timeFormat, state.favoriteChannels.any { it.id == channel.id },
                        { onPlay(channel) }, { onFavorite(channel) }, state.reminders.map { it.programId }, { onToggleReminder(channel, it) })
                }
            }
        }
    }
}

// One guide row: the channel, its favorite star and the programs that overlap the guide window.
@Composable
internal fun ChannelRow(
    channel: Channel,
    programs: List<Program>,
    timeFormat: SimpleDateFormat,
    favorite: Boolean,
    onPlay: () -> Unit,
    onFavorite: () -> Unit,
    reminderIds: List<String>,
    onReminder: (Program) -> Unit,
) {
    // 202dp + 8dp + 56dp + 8dp make up the 274dp the time header above is indented by.
    Row(verticalAlignment = Alignment.CenterVertically) {
        FocusCard(onClick = onPlay, modifier = Modifier.width(202.dp).height(56.dp)) {
            Text(channel.name, Modifier.padding(horizontal = 14.dp, vertical = 8.dp), maxLines = 2)
        }
        Spacer(Modifier.width(8.dp))
        Button(onClick = onFavorite, modifier = Modifier.width(56.dp)) { Text(if (favorite) "★" else "☆") }
        Spacer(Modifier.width(8.dp))
        // Programmes are sorted by start time and each gets a fixed 140dp card whatever its
        // duration.
        programs.sortedBy { it.startsAtMillis }.forEach { program ->
            // Selecting a programme sets or clears its reminder; a bell marks the ones set.
            FocusCard(onClick = { onReminder(program) }, modifier = Modifier.width(140.dp)) {
                // The bell line appears when the programme's id is among reminderIds and stacks
                // above the time and title.
                if (program.id in reminderIds) Text("🔔 Reminder", color = accent)
                Text("${timeFormat.format(Date(program.startsAtMillis))} ${program.title}", Modifier.width(140.dp), color = muted, maxLines = 2)
            }
        }
    }
}

/**
 * Searches the saved catalog as the user types. The caller runs the query through onQuery and
 * fills the search lists in AppUiState, which this screen groups into rows by type.
 */
@Composable
fun SearchScreen(
    state: AppUiState,
    onQuery: (String) -> Unit,
    onSeries: (Series) -> Unit,
    onPlay: (ContentType, String, String, String, String?, String?) -> Unit
) {
    val initialFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    // Plain remember, so the query survives recomposition but not recreation of the screen.
    var query by remember { mutableStateOf("") }
    // Re-run the search every time the typed query changes
    LaunchedEffect(query) { onQuery(query) }
    // Scrolls, so result groups below the screen's height can be reached and seen.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(48.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
        Text("Search", fontSize = 34.sp, fontWeight = FontWeight.Bold)
        TvInput("Title or channel", query, { query = it }, modifier = Modifier.focusRequester(initialFocus))
        // Results stay hidden while the query is blank, even if the state still holds lists from
        // an earlier search.
        if (query.isNotBlank()) {
            if (state.searchMovies.isNotEmpty()) {
                // Movies play directly. Series go through onSeries instead of onPlay, since they
                // have no single stream.
                PosterRow("Movies", state.searchMovies, { it.id }, { it.name }, { it.posterUrl }) {
                    onPlay(ContentType.MOVIE, it.id, it.name, it.streamExtension, it.posterUrl, it.categoryId)
                }
            }
            if (state.searchSeries.isNotEmpty()) {
                PosterRow("Series", state.searchSeries, { it.id }, { it.name }, { it.posterUrl }, onSeries)
            }
            if (state.searchChannels.isNotEmpty()) {
                CompactRow("Channels", state.searchChannels, { it.id }, { it.name }) {
                    onPlay(ContentType.LIVE, it.id, it.name, it.streamExtension, it.logoUrl, it.categoryId)
                }
            }
            if (state.searchPrograms.isNotEmpty()) {
                CompactRow("Upcoming programs", state.searchPrograms, { it.id }, { it.title }) { program ->
                    // Programs play through the channel that airs them
                    state.channels.firstOrNull { it.id == program.channelId }?.let { channel ->
                        onPlay(ContentType.LIVE, channel.id, channel.name, channel.streamExtension, channel.logoUrl, channel.categoryId)
                    }
                }
            }
            if (state.searchEpisodes.isNotEmpty()) {
                CompactRow("Episodes", state.searchEpisodes, { it.id }, { it.name }) {
                    // Episodes carry no category id, so null is passed in that slot.
                    onPlay(ContentType.EPISODE, it.id, it.name, it.streamExtension, it.imageUrl, null)
                }
            }
            // Shown only when all five result lists are empty.
            if (state.searchMovies.isEmpty() && state.searchSeries.isEmpty() && state.searchChannels.isEmpty() &&
                state.searchPrograms.isEmpty() && state.searchEpisodes.isEmpty()
            ) {
                Text("No saved results", color = muted)
            }
        }
    }
}

// Movie details screen: poster, title, facts, plot and action buttons.
// The shown movie is refreshed once per movie id through onRefresh.
@Composable
fun MovieDetailsScreen(
    movie: Movie,
    favorite: Boolean,
    onFavorite: () -> Unit,
    onRefresh: ((Movie?) -> Unit) -> Unit,
    onPlay: () -> Unit,
) {
    val initialFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    // Keyed by movie.id: a different id resets the shown details to the movie passed in. A new
    // Movie object with the same id does not replace what is shown.
    val detail = remember(movie.id) { mutableStateOf(movie) }
    // Starts one refresh per movie id. onRefresh gets a callback that it may call later, and a
    // non-null result replaces the shown details, which recomposes the screen.
    LaunchedEffect(movie.id) {
        onRefresh { updated ->
            updateDetail(detail, updated)
        }
    }
    Row(
        modifier = Modifier.fillMaxSize().padding(64.dp),
        horizontalArrangement = Arrangement.spacedBy(36.dp),
        verticalAlignment = Alignment.Top,
    ) {
        AsyncImage(
            model = detailOf(detail).posterUrl,
            contentDescription = detailOf(detail).name,
            modifier = Modifier.width(280.dp).height(410.dp).clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop,
        )
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(detailOf(detail).name, fontSize = 42.sp, fontWeight = FontWeight.Bold)
            Row(
                horizontalArrangement = Arrangement.spacedBy(18.dp),
                verticalAlignment = Alignment.Top,
            ) {
                detailOf(detail).year?.let { Text(it.toString(), color = muted) }
                detailOf(detail).rating?.let { Text("Rating $it", color = muted) }
            }
            Text(
                detailOf(detail).plot ?: "",
                color = muted,
                fontSize = 18.sp,
                maxLines = 10,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Play takes initial focus.
                Button(onClick = onPlay, modifier = Modifier.focusRequester(initialFocus)) {
                    PlayLabel()
                }
                Button(onClick = onFavorite) {
                    // The label follows the favorite parameter from the caller, not the refreshed
                    // details.
                    Text(if (favorite) "Remove favorite" else "Add favorite")
                }
            }
        }
    }
}

// A failed refresh reports null, and the movie already shown stays.
private fun updateDetail(detail: MutableState<Movie>, updated: Movie?) {
    if (updated != null) detail.value = updated
}

/**
 * Reading .value inside composition registers the read, so every place that calls this recomposes
 * when updateDetail assigns a new movie.
 */
private fun detailOf(detail: MutableState<Movie>): Movie = detail.value

@Composable
private fun PlayLabel() {
    Text("Play")
}

/**
 * Horizontal menu of mode buttons, a Manage button and one button per visible category. It only
 * reports choices through onMode, onCategory and onManage, and the caller owns mode and selected.
 */
@Composable
internal fun MenuBar(
    mode: MenuMode,
    categories: List<CategoryEntity>,
    selected: String?,
    showTrending: Boolean = true,
    initialFocus: FocusRequester? = null,
    onMode: (MenuMode) -> Unit,
    onCategory: (String) -> Unit,
    onManage: () -> Unit
) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            // When given, the requester goes on Favorites, the first item, so that entry takes
            // initial focus.
            val mod = if (initialFocus != null) Modifier.focusRequester(initialFocus) else Modifier
            ModeButton("Favorites", mode == MenuMode.FAVORITES, mod) { onMode(MenuMode.FAVORITES) }
        }
        if (showTrending) item { ModeButton("Trending", mode == MenuMode.TRENDING) { onMode(MenuMode.TRENDING) } }
        item { ModeButton("All", mode == MenuMode.ALL) { onMode(MenuMode.ALL) } }
        item { ModeButton("Search", mode == MenuMode.SEARCH) { onMode(MenuMode.SEARCH) } }
        item { Button(onClick = onManage) { Text("Manage") } }
        // Hidden categories are left out of the menu
        items(categories.filterNot { it.hidden }, key = { it.id }) { category ->
            val isSelected = mode == MenuMode.ALL && selected == category.id
            // A category is highlighted only in ALL mode when its id equals selected, so a stale
            // selected value shows nothing in other modes.
            ModeButton(category.name, isSelected) { onCategory(category.id) }
        }
    }
}

/**
 * A selected button uses the accent container with Background as its text colour. Otherwise it
 * keeps the default TV button colours. Labels are limited to one line.
 */
@Composable
internal fun ModeButton(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = if (selected) ButtonDefaults.colors(containerColor = accent, contentColor = Background) else ButtonDefaults.colors()
    ) { Text(label, maxLines = 1) }
}

// Category settings screen: lists the categories of one content type and lets the user hide
// them or move them.
@Composable
fun CategorySettingsScreen(
    type: ContentType,
    state: AppUiState,
    onHidden: (String, Boolean) -> Unit,
    onMove: (String, Int) -> Unit
) {
    val initialFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    // Episodes have no category list here, so ContentType.EPISODE shows an empty list.
    val categories = when (type) {
        ContentType.LIVE -> state.liveCategories
        ContentType.MOVIE -> state.movieCategories
        ContentType.SERIES -> state.seriesCategories
        ContentType.EPISODE -> emptyList()
    }
    Column(
        Modifier.fillMaxSize().padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        // The enum name becomes the title word: MOVIE gives "Manage Movie categories".
        Text(
            "Manage ${type.name.lowercase().replaceFirstChar { it.uppercase() }} categories",
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "Hidden categories stay cached but do not appear in browsing, search, or Home.",
            color = muted
        )
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                categories,
                key = { it.id }
            ) { category ->
                val index = categories.indexOf(category)
                // The same list goes in as both items and categories, along with the index found
                // above. The screen's initialFocus is handed to the item, so where initial focus
                // lands depends on CategorySettingsItem.
                CategorySettingsItem(
                    items = categories,
                    index = index,
                    categories = categories,
                    onToggleHidden = onHidden,
                    onMoveCategory = onMove,
                    initialFocusRequester = initialFocus
                )
            }
        }
    }
}

/**
 * Series details: poster, name, plot and a favorite button, then every season's episodes in one
 * list. Selecting an episode passes it to onPlay.
 */
@Composable
fun SeriesScreen(
    series: Series,
    seasons: List<Season>,
    favorite: Boolean,
    onFavorite: () -> Unit,
    onPlay: (Episode) -> Unit,
) {
    val initialFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    Column(Modifier.fillMaxSize().padding(48.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.Top) {
            AsyncImage(series.posterUrl, series.name, Modifier.width(200.dp).height(290.dp).clip(RoundedCornerShape(10.dp)), contentScale = ContentScale.Crop)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(series.name, fontSize = 34.sp, fontWeight = FontWeight.Bold)
                Text(series.plot ?: "", color = muted, maxLines = 6)
                // The favorite button takes initial focus.
                Button(onFavorite, Modifier.focusRequester(initialFocus)) { Text(if (favorite) "Remove favorite" else "Add favorite") }
            }
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // All seasons share one LazyColumn, so episode ids used as keys must be unique across
            // every season, not only within one. Season headers are unkeyed.
            seasons.forEach { season ->
                item { Text(season.name, fontSize = 24.sp, fontWeight = FontWeight.SemiBold) }
                items(season.episodes, key = { it.id }) { episode ->
                    Surface(
                        onClick = { onPlay(episode) },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
                        colors = ClickableSurfaceDefaults.colors(containerColor = Color(0xFF20242B), focusedContainerColor = Color(0xFF2D6A68)),
                    ) {
                        // Duration is appended only when known. durationMillis 2,730,000 is 2730
                        // seconds, which shows as "45:30".
                        Text("${episode.episodeNumber}. ${episode.name}${episode.durationMillis?.let { "  ${formatDuration((it / 1000).toInt())}" } ?: ""}", Modifier.padding(16.dp))
                    }
                }
            }
        }
    }
}

/**
 * Choices of SettingsScreen; display is the label shown for a resolution.
 */
enum class Resolution(val display: String) { AUTO("Auto"), HD("720p"), FULL_HD("1080p") }
/**
 * Shown in SettingsScreen by lowercasing the name and turning underscores into spaces:
 * AFTER_5_MINUTES becomes "after 5 minutes".
 */
enum class Screensaver { OFF, AFTER_5_MINUTES, AFTER_15_MINUTES }

/**
 * Stateless settings page. The current choices come in as parameters, the matching buttons are
 * tinted accentSoft, and presses go only to the callbacks.
 */
@Composable
fun SettingsScreen(resolution: Resolution, screensaver: Screensaver, onResolution: (Resolution) -> Unit, onScreensaver: (Screensaver) -> Unit) {
    Column(Modifier.fillMaxSize().padding(48.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Settings", fontSize = 34.sp, fontWeight = FontWeight.Bold)
        Text("Preferred resolution")
        Resolution.entries.forEach { item ->
            Button(
                onClick = { onResolution(item) },
                modifier = Modifier.focusRequester(RequestInitialFocus()),
                colors = ButtonDefaults.colors(containerColor = if (item == resolution) accentSoft else Color(0xFF20242B), contentColor = Color.White),
            ) { Text(item.display) }
        }
        Text("Screensaver")
        Screensaver.entries.forEach { item ->
            Button(
                onClick = { onScreensaver(item) },
                modifier = Modifier.focusRequester(RequestInitialFocus()),
                colors = ButtonDefaults.colors(containerColor = if (item == screensaver) accentSoft else Color(0xFF20242B), contentColor = Color.White),
            ) { Text(item.name.lowercase().replace('_', ' ')) }
        }
    }
}

/**
 * Centred about panel that shows the status text as given.
 */
@Composable
fun AboutScreen(status: String) {
    Box(Modifier.fillMaxSize().focusRequester(RequestInitialFocus()), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("FOS", fontSize = 52.sp, fontWeight = FontWeight.Bold)
            Text("Android TV")
            Text("Server: $status", color = muted)
        }
    }
}

/**
 * Remembers a requester, schedules its initial focus and returns it for use inline in a modifier.
 * remember is positional, so each call site, including each iteration of a loop, gets its own
 * requester.
 */
@Composable private fun RequestInitialFocus() = remember { FocusRequester() }.also { RequestInitialFocus(it) }
/**
 * Minutes are not wrapped into hours: 3725 seconds gives "62:05", and 65 seconds gives "1:05".
 */
private fun formatDuration(seconds: Int): String = "${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}"

@Composable
internal fun RequestInitialFocus(requester: FocusRequester) {
    // Keyed by the requester, so focus is requested once per requester instance, not on every
    // recomposition.
    LaunchedEffect(requester) {
        // Wait one frame so the target is attached before requesting focus.
        withFrameNanos { }
        // requestFocus throws if the requester is not attached to any focus target. runCatching
        // swallows that, so focus simply stays where it is.
        runCatching { requester.requestFocus() }
    }
}

/**
 * Card whose outline thickens and turns accent on focus. It keeps a slight TV scale effect (1.04
 * when focused, 0.98 when pressed) and turns off the card's own focus border so only this outline
 * shows.
 */
@Composable
internal fun FocusCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    val focusModifier = modifier
        .onFocusChanged { focused = it.isFocused }
    val highlight = if (focused) accent else Color(0xFF34343E)

    Card(
        onClick = onClick,
        modifier = focusModifier
            .border(width = if (focused) 3.dp else 1.dp, color = highlight, shape = RoundedCornerShape(10.dp)),
        colors = CardDefaults.colors(
            containerColor = panel,
            focusedContainerColor = elevatedPanel
        ),
        scale = CardDefaults.scale(focusedScale = 1.04f, pressedScale = 0.98f),
        border = CardDefaults.border(
            focusedBorder = androidx.tv.material3.Border.None,
            pressedBorder = androidx.tv.material3.Border.None
        ),
        content = content
    )
}

/**
 * Message row with an optional action. The button appears only when both actionLabel and onAction
 * are given. isError switches the background and text to the error colours.
 */
@Composable
internal fun StatusPanel(
    message: String,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    isError: Boolean = false
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isError) Color(0xFF3A2025) else panel, RoundedCornerShape(10.dp))
            .padding(18.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        Text(
            text = message,
            modifier = Modifier.weight(1f),
            color = if (isError) Color(0xFFFFB4AB) else muted
        )
        if (actionLabel != null && onAction != null) {
            Button(onClick = onAction) {
                Text(actionLabel)
            }
        }
    }
}

// Full-screen message with a single focused button to go back.
@Composable
fun MissingContentScreen(
    message: String,
    onBack: () -> Unit,
) {
    val requester = remember { FocusRequester() }
    RequestInitialFocus(requester)
    Box(Modifier.fillMaxSize().padding(64.dp), contentAlignment = Alignment.Center) {
        Column(
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(message, fontSize = 28.sp, fontWeight = FontWeight.SemiBold)
            Button(
                onClick = onBack,
                modifier = Modifier.testTag("missing-back").focusRequester(requester),
            ) {
                Text("Back")
            }
        }
    }
}
