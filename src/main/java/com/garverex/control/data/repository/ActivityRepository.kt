package com.garverex.control.data.repository

import app.api.Api
import app.music.model.Activity2
import api.ActivityApi
import api.ApiException
import api.ApiResult

/** The activity feed of the signed-in user and its count of unread entries. */
class ActivityRepository(
    private val api: ActivityApi,
    private val userRepository: UserRepository
) {

    /** One page of the feed, newest first. Every failure leaves as an ApiException. */
    @Throws(ApiException::class)
    suspend fun getActivityList(offset: Int, limit: Int): List<Activity2> =
        when (val result = Api.safeApiCallWithErrorBody { api.getActivities(offset, limit) }) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> throw result.exception
        }

    /** Fetches the number of unread entries into UserRepository (observeNewActivityCount). */
    suspend fun refreshUnreadActivity() {
        val result = Api.safeApiCallWithErrorBody { api.getUnreadActivity() }
        if (result is ApiResult.Success) {
            userRepository.setNewActivityCount(result.value.count)
        }
    }
}
