package com.sybevel.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.sybevel.tv.data.local.CategoryEntity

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
    image:(T)->String,
    onSelectCategory:(String)->Unit,
    onManage:()->Unit,
    onClick:(T)->Unit
){
    val initialFocus = remember { FocusRequester() }
    // The same requester is passed to both the side list and the grid items.
    val contentFocus = remember { FocusRequester() }
    RequestInitialFocus(initialFocus)
    // Mode and query are kept per catalog title
    val modeState = rememberSaveable(title) { mutableStateOf(MenuMode.FAVORITES) }
    // Changing title starts over at FAVORITES with an empty query, and the earlier title's values
    // are not brought back.
    val queryState = rememberSaveable(title) { mutableStateOf("") }
    val mode = modeState.value
    val query = queryState.value

    // This is recomputed on every recomposition, so in SEARCH mode each keystroke filters the
    // whole items list again.
    val displayed = when(mode){
        MenuMode.FAVORITES -> favorites
        MenuMode.TRENDING -> trending
        // Blank means empty or whitespace only, and it shows no results rather than every item.
        // Otherwise the match is a case-insensitive substring of name(it), so "mat" finds "The
        // Matrix".
        MenuMode.SEARCH -> if (query.isBlank()) emptyList() else items.filter{name(it).contains(query,true)}
        // selectedCategory is never applied here, so CATEGORY shows items exactly as given, the
        // same as ALL.
        MenuMode.ALL,MenuMode.CATEGORY -> items
    }
    Row(Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start,verticalAlignment = Alignment.Top) {
        LazyColumn(Modifier.width(230.dp).fillMaxHeight().background(Color(0xFF111116)).padding(14.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            catalogSideItems(categories,title,initialFocus,contentFocus,modeState,onSelectCategory,selectedCategory,onManage)
        }
        Column(Modifier.weight(1f).fillMaxHeight().padding(horizontal = 30.dp,vertical = 22.dp), verticalArrangement = Arrangement.spacedBy(14.dp), horizontalAlignment = Alignment.Start) {
            Text(title, fontSize = 34.sp, fontWeight = FontWeight.Bold)
            val subtitle = when(mode){
                MenuMode.FAVORITES -> "Your saved titles"
                MenuMode.TRENDING -> "Popular in your library"
                MenuMode.SEARCH -> "Search the saved catalog"
                MenuMode.ALL -> "All $title"
                // Falls back to title when selectedCategory is null or matches no category id.
                MenuMode.CATEGORY -> categories.firstOrNull{it.id==selectedCategory}?.name ?: title
            }
            Text(subtitle, color = Muted)
            if(mode==MenuMode.SEARCH) com.sybevel.tv.ui.NextSearchField(query,{queryState.value = it},"Search $title")
            // In SEARCH mode this message shows below the search field, not in its place.
            if(displayed.isEmpty()) Text(when(mode){
                MenuMode.FAVORITES -> "No favorites yet. Add them from a title's details page."
                MenuMode.SEARCH -> if(query.isBlank()) "Enter a title to search the saved catalog." else "No matching saved titles."
                else -> "No saved items in this section yet."
            }, color = Muted)
            else LazyVerticalGrid(GridCells.Adaptive(170.dp), Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                catalogGridItems(displayed,key,name,image,contentFocus,onClick)
            }
        }
    }
}
