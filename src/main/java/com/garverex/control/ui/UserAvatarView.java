/*
 * Shows a user's avatar either as a remote image, face-cropped then circle-cropped by Glide, or as
 * a tinted placeholder with up to two initials. setUser and every size change rebind the current
 * user, and the initials text is sized to half the view width.
 */
package com.garverex.control.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.garverex.control.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import kotlin.text.StringsKt;

import app.music.model.User;

import app.util.FaceCenterCropTransformation;
import app.util.UtilsKt;

/** User avatar view. */
public final class UserAvatarView extends FrameLayout {

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_user_avatar, this, true);
    }

    private User user;

	/**
	 * A null or empty URL falls back to initials. Otherwise the placeholder's colour filter is
	 * cleared and the padding zeroed before Glide loads the image, and the initials are hidden.
	 */
	private void bindAvatar(String userId, String avatarUrl, String displayName) {
		if (!(avatarUrl == null || avatarUrl.length() == 0)) {
			ImageView imgImage = (ImageView)this.findCachedView(R.id.imgImage);
			imgImage.clearColorFilter();
			imgImage = (ImageView)this.findCachedView(R.id.imgImage);
			imgImage.setPadding(0, 0, 0, 0);
			// Disk cache ALL keeps both the original and the transformed image, and the face crop
			// runs before the circle crop.
			Glide.with(this).load(avatarUrl).diskCacheStrategy(DiskCacheStrategy.ALL).apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new FaceCenterCropTransformation(), new CircleCrop()))).into((ImageView)this.findCachedView(R.id.imgImage));
			TextView txtInitials = (TextView)this.findCachedView(R.id.txtInitials);
			txtInitials.setVisibility(8);
		} else {
			this.showInitials(userId, displayName);
			TextView txtInitials = (TextView)this.findCachedView(R.id.txtInitials);
			txtInitials.setVisibility(0);
		}
	}

	private void showInitials(String userId, String displayName) {
		((ImageView)this.findCachedView(R.id.imgImage)).setImageResource(R.drawable.bg_default_avatar);
		Resources resources = this.getResources();
		// The multiply filter tints the default avatar drawable with a colour derived from the
		// user id.
		int color = UtilsKt.getPlaceholderColor(resources, userId);
		((ImageView)this.findCachedView(R.id.imgImage)).setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		// Empty words from repeated or edge spaces have no first character and are skipped, so
		// "ada  mae" yields [A, M].
		Iterable<String> words = StringsKt.split(displayName, new String[]{" "}, false, 0);
		List<String> initials = new ArrayList<>();
		Iterator<String> wordIterator = words.iterator();

		while(wordIterator.hasNext()) {
			Character firstChar = StringsKt.firstOrNull(wordIterator.next());
			String initial;
			if (firstChar == null) {
				initial = null;
			} else {
				initial = String.valueOf(firstChar.charValue()).toUpperCase(Locale.ROOT);
			}

			if (initial != null) {
				initials.add(initial);
			}
		}

		// Keeps only the first and the last initial.
		String text = null;
		// Walks backwards from the last initial and prepends only the one at index 0. For example,
		// [A, M, L] gives "L" and then "AL", a single initial gives just that letter, and no
		// initials leaves text null, so the field shows empty.
		ListIterator<String> initialIterator = initials.listIterator(initials.size());
		if (initialIterator.hasPrevious()) {
			text = initialIterator.previous();
			while (initialIterator.hasPrevious()) {
				int index = initialIterator.previousIndex();
				String initial = initialIterator.previous();
				if (index == 0 || text.length() == 0) {
					text = initial + text;
				}
			}
		}

		TextView txtInitials = (TextView)this.findCachedView(R.id.txtInitials);
		txtInitials.setText(text);
	}

	/**
	 * Does nothing without a user, so a size change before setUser leaves the layout's default
	 * content.
	 */
	private final void refresh() {
		User user = this.user;
		if (user != null) {
			this.bindAvatar(user.getId(), user.getAvatarUrl(), user.getDisplayName());
		}

	}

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

   /**
    * Unit 0 is TypedValue.COMPLEX_UNIT_PX, so a 96 px wide view gets 48 px initials.
    */
   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      this.refresh();
      TextView txtInitials = (TextView)this.findCachedView(R.id.txtInitials);
      float textSize = (float)w / 2.0F;
      txtInitials.setTextSize(0, textSize);
   }

   public Map<Integer, View> views = new LinkedHashMap<>();

	/**
	 * Binds immediately; passing null keeps whatever the previous user left on screen.
	 */
	public final void setUser(User user) {
		this.user = user;
		this.refresh();
	}
}
