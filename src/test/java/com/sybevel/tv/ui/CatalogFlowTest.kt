/*
 * These tests drive MainActivity's catalogue screens through Compose semantics, against the
 * XtreamStandIn server that the XtreamApp rule runs. Rule order 0 starts the server and saves the
 * demo credentials before rule 1 launches the activity, so the app opens already logged in.
 * CatalogFlowTest walks category tabs, search, favourites, details pages and playback, and checks
 * which titles appear after each step. CategorySettingsTest hides and reorders a movie category,
 * then launches MainActivity a second time to check that both changes were kept. Every wait goes
 * through the shared waitFor helpers, which advance the main looper while they poll.
 */
package com.sybevel.tv.ui

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.espresso.Espresso.pressBack
import com.sybevel.tv.DeviceTestRunner
import com.sybevel.tv.MainActivity
import com.sybevel.tv.domain.ContentType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(DeviceTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CatalogFlowTest {
    @get:Rule(order = 0) val app = XtreamApp()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    // The shell's button comes first where the catalogue's sidebar has one of the same name.
    private fun shell(label: String) = compose.onAllNodes(hasText(label) and hasClickAction())[0]
    /**
     * Index 1 is the catalogue sidebar's copy of the button; fetching it fails if only the shell's
     * button is present.
     */
    private fun sidebar(label: String) = compose.onAllNodes(hasText(label) and hasClickAction())[1]

    @Test
    fun catalogTabsSelectCategoriesByIdAndShowFavorites() {
        // "Family" is the active profile's button in the shell, so its appearance means the shell
        // has loaded.
        compose.waitForText("Family")
        compose.button("Movies").performClick()
        // Nothing has been favourited yet, so the Movies screen shows the empty favourites message
        // first.
        compose.waitForText("No favorites yet. Add them from a title's details page.")
        compose.button("Trending").performClick()
        compose.waitForText("Quiet Fields")
        compose.button("Drama Movies").performClick()
        // The Drama category excludes "The Long Road" but keeps "Quiet Fields", so selecting a
        // category filters the titles by that category.
        compose.waitFor { !compose.shown("The Long Road") }
        compose.onNodeWithText("Quiet Fields").assertExists()
        compose.button("All Movies").performClick()
        compose.waitForText("The Long Road")
        sidebar("Search").performClick()
        // The upper-case query "HARB" still finds "Night Harbour", so matching does not depend on
        // letter case.
        compose.onNode(hasSetTextAction()).performTextReplacement("HARB")
        compose.waitFor { !compose.shown("The Long Road") }
        compose.onNodeWithText("Night Harbour").assertExists()
        compose.button("All Movies").performClick()
        compose.onNodeWithText("The Long Road").performClick()
        compose.button("Add favorite").performClick()
        compose.waitForText("Remove favorite")
        // The first back leaves the details page and returns to the category list.
        pressBack()
        compose.button("Favorites").performClick()
        compose.waitForText("The Long Road")
        compose.button("Manage categories").performClick()
        compose.waitForText("Manage Movie categories")
        pressBack()
        compose.button("Series").performClick()
        compose.button("Comedy Series").performClick()
        // The favourite below is added through the repository rather than the UI, and the
        // Favorites tab must still pick it up.
        compose.waitFor { compose.shown("Flat Share") && !compose.shown("Harbour Police") }
        runBlocking { app.container.libraryRepository.toggleFavorite(ContentType.SERIES, "701", "Harbour Police", null, false) }
        compose.button("Favorites").performClick()
        compose.waitForText("Harbour Police")
        compose.onNodeWithText("Harbour Police").performClick()
        // Opening a series from Favorites leads to its season list.
        compose.waitForText("Season 1")
    }

    @Test
    fun detailsRefreshToggleFavoriteAndPlay() {
        // The playback service has to be bound before any player screen opens; the returned lambda
        // is polled later for the current player.
        val player = app.playbackService()
        compose.waitForText("Family")
        compose.button("Movies").performClick()
        compose.button("All Movies").performClick()
        compose.waitForText("The Long Road")
        compose.onNodeWithText("The Long Road").performClick()
        compose.waitForText("A courier crosses the desert with a secret.")
        compose.button("Add favorite").performClick()
        compose.waitForText("Remove favorite")
        compose.button("Play").performClick()
        // The media id has the form "TYPE:id", so movie 501 plays as "MOVIE:501".
        compose.waitForPlaying(player, "MOVIE:501")
        pressBack()
        // The two backs leave the player first and then the details page.
        pressBack()
        compose.button("Series").performClick()
        compose.button("All Series").performClick()
        compose.onNodeWithText("Harbour Police").performClick()
        // Episode rows show the position in the list, the full episode title and the duration,
        // separated by two spaces.
        compose.waitForText("2. Harbour Police - S01E02 - Fog  45:30")
        compose.button("Add favorite").performClick()
        compose.waitForText("Remove favorite")
        // The numbering restarts at 1 for season 2, while the media id uses the episode's own id,
        // 70201.
        compose.open("1. Harbour Police - S02E01 - Return  47:00")
        compose.waitForPlaying(player, "EPISODE:70201")
        pressBack()
        pressBack()
        // With the server stopped, the details and episodes below can only come from saved data.
        // Opening the same series from search ends on the "Series unavailable" page, whose
        // missing-back button returns to the search field.
        app.xtream.stop()
        compose.onNodeWithText("Flat Share").performClick()
        compose.waitForText("Four friends, one flat.")
        pressBack()
        compose.onNodeWithText("Harbour Police").performClick()
        compose.waitForText("2. Harbour Police - S01E02 - Fog  45:30")
        pressBack()
        compose.button("Comedy Series").performClick()
        // This is the shell's Search button, not the sidebar's.
        shell("Search").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Harbour")
        compose.waitForText("Night Harbour")
        compose.open("Harbour Police")
        compose.waitForText("Series unavailable")
        compose.onNodeWithTag("missing-back").performClick()
        compose.waitForText("Title or channel")
    }

    @Test
    fun searchFindsEachKindAndOpensIt() {
        val player = app.playbackService()
        compose.waitForText("The Long Road")
        // A favourite channel's guide is fetched; the search reads programmes once they are saved.
        runBlocking { app.container.libraryRepository.toggleFavorite(ContentType.LIVE, "101", "World News 24", null, false) }
        compose.waitFor { runBlocking { app.container.catalogRepository.search("Evening News").programs.isNotEmpty() } }
        compose.button("Search").performClick()
        // performTextReplacement replaces the whole field, so each query starts fresh rather than
        // being appended to the previous one.
        fun search(query: String) = compose.onNode(hasSetTextAction()).performTextReplacement(query)
        search("news")
        compose.waitFor { compose.shown("World News 24") && compose.shown("Evening News") }
        compose.open("Evening News")
        // Opening a guide programme plays the channel it belongs to, channel 101.
        compose.waitForPlaying(player, "LIVE:101")
        pressBack()
        search("harbour")
        compose.waitForText("Night Harbour")
        compose.open("Night Harbour")
        compose.waitForPlaying(player, "MOVIE:502")
        pressBack()
        search("harbour")
        compose.open("Harbour Police")
        compose.waitForText("Season 1")
        pressBack()
        search("fog")
        // Matching episodes are listed under an "Episodes" heading.
        compose.waitForText("Episodes")
        compose.open("Harbour Police - S01E02 - Fog")
        compose.waitForPlaying(player, "EPISODE:70102")
    }
}

/**
 * The empty compose rule launches no activity by itself, so each ActivityScenario below starts
 * MainActivity over the settings stored by the launch before it.
 */
@RunWith(DeviceTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CategorySettingsTest {
    @get:Rule(order = 0) val app = XtreamApp()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * A smaller top value means the button sits higher on screen; this is how the order of
     * categories is compared.
     */
    private fun top(name: String) = compose.button(name).fetchSemanticsNode().boundsInRoot.top
    /**
     * A category counts as hidden when a single node carries both its name and the "Hidden" label.
     */
    private fun hidden(name: String) = compose.onAllNodes(hasText(name) and hasText("Hidden")).fetchSemanticsNodes().isNotEmpty()

    /**
     * When select is given, that category is chosen in the sidebar before category management is
     * opened.
     */
    private fun manageMovieCategories(select: String? = null) {
        compose.waitForText("Family")
        compose.button("Movies").performClick()
        compose.waitForText("Action Movies")
        select?.let { compose.button(it).performClick() }
        compose.button("Manage categories").performClick()
        compose.waitForText("Manage Movie categories")
    }

    @Test
    fun hideAndMoveAreKeptAcrossRestarts() {
        ActivityScenario.launch(MainActivity::class.java).use {
            manageMovieCategories(select = "Drama Movies")
            // This targets the Up button inside the Drama Movies row, not the Up button of any
            // other row.
            compose.onNode(hasText("Up") and hasAnyAncestor(hasText("Drama Movies"))).performClick()
            compose.waitFor { top("Drama Movies") < top("Action Movies") }
            // Clicking a category's name on the management screen toggles whether it is hidden.
            compose.button("Drama Movies").performClick()
            compose.waitFor { hidden("Drama Movies") }
            pressBack()
            compose.waitForText("The Long Road")
            // A hidden category is left out of the catalogue sidebar.
            assertFalse(compose.shown("Drama Movies"))
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            manageMovieCategories()
            // The second launch must show both the hidden state and the new order without any
            // further action.
            assertTrue(hidden("Drama Movies") && top("Drama Movies") < top("Action Movies"))
            compose.button("Drama Movies").performClick()
            compose.waitFor { !hidden("Drama Movies") }
            pressBack()
            compose.waitForText("Drama Movies")
        }
    }
}
