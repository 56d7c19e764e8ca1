/*
 * A TextView that, outside the layout editor, swaps its typeface for a font loaded from the app's
 * assets. The asset path is named by a string resource. Each constructor calls the matching
 * TextView constructor and then loads the font through the context it was given.
 */
package com.solsatra.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solsatra.gand.legoup.heroes.R;

public class DataDownloaderTextView extends TextView {

    public DataDownloaderTextView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public DataDownloaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public DataDownloaderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // In the layout editor the font is skipped and the default typeface stays.
        if (!isInEditMode()) {
            try {
                // Any failure, such as a missing asset, is swallowed and the view keeps its
                // current typeface.
                Typeface customFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.data_downloader_custom_font_name));
                setTypeface(customFont);
            } catch (Exception e) {

            }
        }
    }
}
