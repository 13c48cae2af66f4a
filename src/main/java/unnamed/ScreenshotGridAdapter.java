/*
 * RecyclerView adapter that draws one downscaled thumbnail per path in CreateFolderActivity's
 * static path list and records which adapter positions are selected. The item count and the
 * bitmaps are read from that shared list on every call, so the list must not change without the
 * adapter being notified. Taps and long presses go through ItemHolder to the ClickListener given
 * at construction. That listener decides what a tap means and calls toggleSelection; the adapter
 * only records the choice and paints the border.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlatra.quickcapture.R;
import com.evlatra.quickcapture.activitys.CreateFolderActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of CreateFolderActivity.screenshotPaths; selected positions are marked with a blue
 * border.
 */
public class ScreenshotGridAdapter extends RecyclerView.Adapter<ScreenshotGridAdapter.ItemHolder> {
    private final ItemHolder.ClickListener clickListener;
    private final Context context;
    /**
     * Holds positions in the order they were first selected; each position appears at most once,
     * because toggleSelection removes before it adds.
     */
    private final List<Integer> selectedItems = new ArrayList<>();

    public ScreenshotGridAdapter(ItemHolder.ClickListener clickListener, Context context) {
        this.clickListener = clickListener;
        this.context = context;
    }

    /**
     * Does not notify the adapter, so an item's border changes only when that item is bound again.
     */
    public void toggleSelection(int position) {
        // Integer.valueOf makes this List.remove(Object), which removes by value; remove(int)
        // would remove by index instead. For example, with [2, 5], toggling 5 leaves [2], and
        // toggling 3 gives [2, 5, 3].
        if (!selectedItems.remove(Integer.valueOf(position))) {
            selectedItems.add(position);
        }
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live list, not a copy, so anything the caller changes in it changes the
     * selection.
     */
    public List<Integer> getSelectedItems() {
        return selectedItems;
    }

    public void clearSelection() {
        selectedItems.clear();
        // Redraws every item, so all blue borders disappear.
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.screenshot_grid_item, parent, false);
        return new ItemHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A quarter of each side is enough for a grid cell.
        options.inSampleSize = 4;
        // Decodes on every bind with no cache; for example, sampling by 4 decodes a 1080 × 2340
        // file as 270 × 585.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(CreateFolderActivity.screenshotPaths.get(position), options));
        // contains compares by value through autoboxing, so the border always follows the current
        // selection.
        holder.image.setBackgroundColor(selectedItems.contains(position) ? Color.BLUE : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return CreateFolderActivity.screenshotPaths.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final ImageView image;
        private final ClickListener listener;

        ItemHolder(View itemView, ClickListener listener) {
            super(itemView);
            // The root of the inflated layout must itself be the ImageView, or this cast fails.
            this.image = (ImageView) itemView;
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes on the holder's current adapter position, which can differ from the position
            // it was bound at if items have moved.
            listener.onItemClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            return listener.onItemLongClicked(getAdapterPosition());
        }

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }
    }
}
