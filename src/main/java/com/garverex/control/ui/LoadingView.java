/*
 * Inflates a loading layout into itself and switches between a spinner, an error message with a
 * retry button, and nothing, according to its LoadingState. A retry click calls the optional
 * onRetry callback.
 */
package com.garverex.control.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garverex.control.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Custom view which represents the current loading state of a view. */
public final class LoadingView extends FrameLayout {

	public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, true);

		// The listener reads onRetry at click time, so a callback set after construction still
		// takes effect, and a null callback makes the click do nothing.
		findViewById(R.id.btnRetry)
				.setOnClickListener(
						it -> onRetryClicked(this, it)
				);
		
    }

	private static final void onRetryClicked(LoadingView loadingView, View it) {
		Function0<Unit> onRetry = loadingView.onRetry;
		if (onRetry != null) {
			onRetry.invoke();
		}
	}

	/**
	 * Starts as LOADING without calling setState, so the child visibilities are whatever the
	 * layout declares until the first setState.
	 */
	private LoadingView.LoadingState state = LoadingView.LoadingState.LOADING;
	private Function0<Unit> onRetry;

	public final LoadingView.LoadingState getState() {
		return this.state;
	}

	/**
	 * 0 is View.VISIBLE and 8 is View.GONE. ERROR shows the message and retry button and hides the
	 * progress bar, LOADING shows only the progress bar, and LOADED hides all three.
	 */
	public final void setState(LoadingView.LoadingState value) {
		TextView txtMessage = (TextView)this.findCachedView(R.id.txtMessage);
		txtMessage.setVisibility(value == LoadingView.LoadingState.ERROR ? 0 : 8);
		Button btnRetry = (Button)this.findCachedView(R.id.btnRetry);
		btnRetry.setVisibility(value == LoadingView.LoadingState.ERROR ? 0 : 8);
		ProgressBar progress = (ProgressBar)this.findCachedView(R.id.progress);
		progress.setVisibility(value == LoadingView.LoadingState.LOADING ? 0 : 8);
		this.state = value;
	}

	public final Function0<Unit> getOnRetry() {
		return this.onRetry;
	}

	public final void setOnRetry(Function0<Unit> onRetry) {
		this.onRetry = onRetry;
	}

   /**
    * Memoizes findViewById by id; a missing id returns null and is not cached, so it is searched
    * again next time.
    */
   public View findCachedView(int id) {
      Map<Integer, View> cache = this.views;
      View view = cache.get(id);
      if (view == null) {
         View found = this.findViewById(id);
         View result = view;
         if (found != null) {
            cache.put(id, found);
            result = found;
         }

         return result;
      } else {
         return view;
      }
   }

   public Map<Integer, View> views = new LinkedHashMap<>();

   /** Possible loading states of the view. */
   public static enum LoadingState {
      LOADING,
      ERROR,
      LOADED
   }
}
