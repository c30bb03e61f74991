/*
 * Loads each item's image URL into a slider page with Glide. Caching depends on fromServer: true
 * skips both the disk and memory caches, so every bind fetches again; false uses Glide's AUTOMATIC
 * disk strategy and the memory cache.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorrilio.lockerkeygen.Model.SliderData;
import com.dorrilio.lockerkeygen.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

/**
 * The dashboard slider's images. fromServer is true for the retailer's own advertisements, which
 * can change under the same address, so they are never served from a cache; the default banners
 * are.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderHolder> {
    public final Activity activity;
    public final ArrayList<SliderData> items;
    public final boolean fromServer;

    public SliderAdapter(Activity activity, ArrayList<SliderData> items, boolean fromServer) {
        this.activity = activity;
        this.items = items;
        this.fromServer = fromServer;
    }

    @Override
    public SliderHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates from the parent's context, unlike the other adapters, which use their stored
        // activity.
        return new SliderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderHolder holder, int position) {
        // skipMemoryCache(fromServer) pairs with DiskCacheStrategy.NONE, so server images are
        // never reused from either cache.
        Glide.with(activity).load(items.get(position).getImgUrl())
                .diskCacheStrategy(fromServer ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(fromServer)
                .into(holder.image);
    }

    @Override
    public int getCount() {
        // The page count is the size of the list given to the constructor.
        return items.size();
    }

    public static class SliderHolder extends SliderViewAdapter.ViewHolder {
        public final ImageView image;

        public SliderHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.slider_image);
        }
    }
}
