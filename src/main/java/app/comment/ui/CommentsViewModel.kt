/*
 * Backs the comments screen for one song. It turns the repository's comment flow into list items,
 * rendering each `@{uid}` token as a clickable name. In the composer it tracks the typed text,
 * offers mention suggestions, and turns inserted mentions back into `@{uid}` tokens before
 * posting. `composedText` and `mentionSpans` are shared by `insertMention`, `onTextChanged` and
 * `serializeMentions`. `loadArgs` must run before `items` or any repository call is used, because
 * they read the lateinit `songId`.
 */
package app.comment.ui

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.toSpannable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import api.ApiException
import api.ApiResult
import auth.AuthManager
import app.base.BaseViewModel
import adapter.ListItem
import app.log.Logger
import app.music.model.Comment
import app.music.model.User
import app.util.SingleLiveEvent
import app.util.ToastType
import com.garverex.control.R
import com.garverex.control.data.repository.CommentRepository
import com.garverex.control.data.repository.UserRepository
import com.garverex.control.ui.LoadingView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException

class CommentsViewModel(
    private val context: Context,
    private val authManager: AuthManager,
    private val userRepository: UserRepository,
    private val commentRepository: CommentRepository,
    private val analyticsTracker: AnalyticsTracker
) : BaseViewModel(context) {

    val loadingState = MutableLiveData<LoadingView.LoadingState>()

    /** Set from the fragment arguments in [loadArgs]. */
    lateinit var songId: String

    /**
     * Built lazily from the repository flow, so reading it before `songId` is set throws
     * `UninitializedPropertyAccessException`.
     */
    val items: LiveData<List<ListItem>> by lazy {
        observeComments().map { buildCommentItems(it) }.asLiveData()
    }

    /**
     * Mention suggestions for the composer; an empty list hides them.
     */
    val commentItems = MutableLiveData<List<UserItem>>()

    val clearEvent = SingleLiveEvent<Unit>()

    /**
     * Pushes rebuilt composer text, spans included, back to the view after a mention is inserted
     * or removed.
     */
    val composerText = SingleLiveEvent<CharSequence>()

    val mentionClicks = SingleLiveEvent<String>()

    /**
     * Last text seen from the composer; `insertMention` searches it for the '@' to replace.
     */
    private var composedText: CharSequence = ""

    /**
     * Maps each composer mention span to its user id; `serializeMentions` uses it to write
     * `@{uid}` tokens.
     */
    private val mentionSpans = mutableMapOf<ForegroundColorSpan, String>()

    override fun loadArgs(args: Bundle) {
        // The `!!` throws NullPointerException if the song id argument is missing.
        songId = args.getString(CommentsFragment.ARG_SONG_ID)!!
    }

    override fun onFirstLoad() {
        // Fetching runs in a coroutine, so the state is set to LOADED before the fetch finishes.
        fetchComments()
        loadingState.value = LoadingView.LoadingState.LOADED
    }

    private fun buildCommentItems(comments: List<Comment>): List<ListItem> {
        return comments.mapIndexed { index, comment ->
            val isFirstInChain = index == 0 || comments[index - 1].userId != comment.userId
            val isLastInChain = index == comments.lastIndex ||
                    comments[index + 1].userId != comment.userId

            var spannable: Spannable = SpannableString(comment.text.orEmpty())
            // This shadows the lambda's `index` and is the regex search start; it grows by one
            // after each replacement.
            var index = 0
            while (true) {
                // Matches `@{...}` tokens made of letters, digits and hyphens; for example "hi
                // @{u1}" with mention u1 = "Ann" becomes "hi Ann", with a clickable span on "Ann".
                val match = "@\\{([a-zA-Z0-9\\-]+)\\}".toRegex().find(spannable, index) ?: break
                val uid = match.groupValues[1]

                val builder = SpannableStringBuilder()
                builder.append(spannable, 0, match.range.start)

                builder.append(
                    (comment.mentions?.get(uid) ?: break).toSpannable().apply {
                        setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    onMentionClicked(uid)
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    // Keeps the span's link styling but without an underline.
                                    ds.isUnderlineText = false
                                }
                            }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                )

                // `endInclusive + 1` is the exclusive end of the token, so the text after it is
                // kept unchanged.
                builder.append(spannable, match.range.endInclusive + 1, spannable.length)
                spannable = builder
                index++
            }

            // Comments by the signed-in user become `OwnCommentItem`; all others become
            // `CommentItem`.
            when (comment.userId) {
                authManager.currentUserId -> OwnCommentItem(
                    comment, spannable, isFirstInChain, isLastInChain
                )
                else -> CommentItem(comment, spannable, isFirstInChain, isLastInChain)
            }
        }
    }

    private fun observeComments(): Flow<List<Comment>> {
        return commentRepository.observeComments(songId)
    }

    private fun serializeMentions(text: CharSequence): String {
        if (text !is Spannable) {
            return text.toString()
        }

        var spannable: Spannable = SpannableString(text)
        while (true) {
            val spans = spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java)
            if (spans.isEmpty()) {
                break
            }

            val span = spans.first()
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            val uid = mentionSpans[span]
            // Removing spans with no registered user lets the loop move on, so such text is sent
            // as typed.
            if (uid == null) {
                spannable.removeSpan(span)
                continue
            }

            // The span's text is replaced by the token, and the span is removed from the copy so
            // the next pass cannot find it again.
            spannable = with(SpannableStringBuilder()) {
                append(spannable, 0, start)
                append("@{$uid}")
                append(spannable, end, spannable.length)
                SpannableString.valueOf(this).apply {
                    removeSpan(span)
                }
            }
        }

        return spannable.toString()
    }

    private fun onMentionClicked(uid: String) {
        mentionClicks.value = uid
        Log.d("CommentsVM", "mention click: $uid")
    }

    /**
     * A failure reaches `handleError` only when its exception carries a message.
     */
    fun deleteComment(commentId: String) = viewModelScope.launch {
        when (val result = commentRepository.deleteComment(commentId)) {
            is ApiResult.Success -> showToast("Comment deleted", ToastType.SUCCESS)
            is ApiResult.Failure -> result.exception.message?.let { handleError(result.exception) }
        }
    }

    fun fetchComments() = viewModelScope.launch {
        try {
            // Only ApiException is caught here; any other exception propagates in the coroutine.
            commentRepository.fetchComments(songId)
        } catch (e: ApiException) {
            e.printStackTrace()
            handleError(e)
        }
    }

    fun postComment(comment: CharSequence) = viewModelScope.launch {
        val content = serializeMentions(comment)
        // Each outcome becomes an ApiResult so that one `when` handles success and failure.
        // IOException and HttpException are caught before the general Exception.
        val result = try {
            commentRepository.postComment(songId, content)
            ApiResult.Success(Unit)
        } catch (e: IOException) {
            // Comment could not be sent because of a network error.
            ApiResult.Failure(ApiException(null, e))
        } catch (e: HttpException) {
            // Comment could not be sent because of a back-end error.
            val json = e.response()?.errorBody()?.string()
            // The error body is read as JSON with "message" and "code" fields; if either field is
            // missing or the body is not JSON, JSONException falls back to a plain ApiException.
            val exception = try {
                if (json != null) JSONObject(json).run {
                    ApiException(getString("message"), e, getString("code"))
                } else ApiException(null, e)
            } catch (jsonError: JSONException) {
                ApiException(null, e)
            }.also { Logger.error(it) }

            ApiResult.Failure(exception)
        } catch (e: Exception) {
            // Any other failure while sending the comment.
            Logger.error(e)
            ApiResult.Failure(ApiException(null, e))
        }

        when (result) {
            is ApiResult.Success -> {
                analyticsTracker.trackCommentSent()
                // Signals the view to clear the composer once the comment is sent.
                clearEvent.call()
            }
            is ApiResult.Failure -> handleError(result.exception)
        }
    }

    /**
     * @param user User whose name replaces the mention query in the composed text.
     */
    fun insertMention(user: User) {
        // Finds the last '@', the start of the mention query. For example, in "hi @an" it is at
        // index 3, so "hi @" is kept and "Ann " is appended.
        var insertionIndex = composedText.length - 1
        while (insertionIndex >= 0) {
            if (composedText[insertionIndex] == '@') {
                break
            }
            insertionIndex--
        }
        val span = ForegroundColorSpan(
            ResourcesCompat.getColor(context.resources, R.color.mention_compose, null)
        )
        val spannable = with(SpannableStringBuilder()) {
            append(composedText, 0, insertionIndex + 1)
            append(user.name)
            append(" ")
            // The span covers the mention but not the trailing space.
            setSpan(span, insertionIndex, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            this
        }
        composedText = spannable
        composerText.value = spannable
        // Registers the span so that `serializeMentions` can write this user's id in its place.
        mentionSpans[span] = user.id
    }

    fun onTextChanged(text: CharSequence, start: Int, lengthAfter: Int) {
        // Treated as a deletion. If the text now ends inside a mention span, the whole mention
        // from its '@' is removed, and the result keeps the spans of the remaining text.
        if (start > lengthAfter && text is Spannable) {
            // Finds the last '@', where a mention span would begin.
            var x = text.length - 1
            while (x >= 0) {
                if (text[x] == '@') {
                    break
                }
                x--
            }
            if (x >= 0) {
                for (span in text.getSpans(x, text.length, ForegroundColorSpan::class.java)) {
                    // Only a span reaching the very end of the text counts. Deleting the last
                    // character of "hi @Ann" leaves "hi @An", so the text is cut back to "hi ".
                    if (text.getSpanEnd(span) == text.length) {
                        // Copying the range from 0 to x keeps the spans of earlier mentions.
                        val newText = SpannableStringBuilder(text, 0, x)
                        mentionSpans -= span
                        composedText = newText
                        composerText.value = newText
                        return
                    }
                }
            }
        }


        // A query is active when the last '@' comes after the last space or newline. "hi @an"
        // gives the query "an", "hi @" gives an empty query, and "hi @an x" or text with no '@'
        // clears the suggestions.
        var atIndex = text.length - 1
        while (atIndex >= 0) {
            if (text[atIndex] == '@') {
                break
            }
            atIndex--
        }
        var lastSpaceIndex = text.length - 1
        while (lastSpaceIndex >= 0) {
            if (text[lastSpaceIndex] == ' ' || text[lastSpaceIndex] == '\n') {
                break
            }
            lastSpaceIndex--
        }

        composedText = text
        if (lastSpaceIndex < atIndex) {
            val query = text.subSequence(atIndex + 1, text.length).toString()
            if (query.isNotEmpty()) {
                viewModelScope.launch {
                    val users = userRepository.searchUsers(query).map { UserItem(it, query) }
                    commentItems.value = users
                }
            } else {
                viewModelScope.launch {
                    val users = userRepository.getUsers()
                    // `first()` takes the current snapshot of the comments to find who has
                    // commented.
                    val uids = observeComments().first().map { it.userId }.toSet()
                    // Sort users that have commented at the top while preserving previous order.
                    val sorted = users.filter { it.id in uids } + users.filter { it.id !in uids }
                    commentItems.value = sorted
                        .filter { it.id != authManager.currentUserId }
                        .map {
                            UserItem(it, query)
                        }
                }
            }
        } else {
            commentItems.value = emptyList()
        }
    }
}
