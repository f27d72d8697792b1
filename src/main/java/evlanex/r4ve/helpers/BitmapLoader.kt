/*
 * Loads a bundled asset image into an ImageView with Glide, center-cropped and cross-faded in,
 * showing a loader drawable until it is ready.
 */
package evlanex.r4ve.helpers

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import evlanex.r4ve.R

class BitmapLoader {

    object sharedLoader {
        private var ASSETS_PATH = "file:///android_asset/"

        fun loadImageAt(path: String, into: ImageView, context: Context) {
            Glide
                    .with(context)
                    .load(ASSETS_PATH + path)
                    .centerCrop()
                    .placeholder(R.drawable.ucrop_vector_loader)
                    .crossFade()
                    .into(into)
        }
    }
}
