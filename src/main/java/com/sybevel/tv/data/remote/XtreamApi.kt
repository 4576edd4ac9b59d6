/*
 * Retrofit endpoint that sends every Xtream call as a GET to player_api.php with credentials in
 * the query.
 */
package com.sybevel.tv.data.remote

import retrofit2.http.GET
import retrofit2.http.Query

interface XtreamApi {
    /**
     * Returns Any because the shape depends on action; Retrofit leaves null optional parameters
     * out of the query.
     */
    @GET("player_api.php")
    suspend fun request(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String? = null,
        @Query("category_id") categoryId: String? = null,
        @Query("stream_id") streamId: String? = null,
        @Query("series_id") seriesId: String? = null,
        @Query("limit") limit: Int? = null,
    ): Any
}
