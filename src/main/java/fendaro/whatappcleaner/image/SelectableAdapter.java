/*
 * Records which adapter positions are selected, keeping only selected keys in a SparseBooleanArray
 * so its size is the number selected.
 */
package fendaro.whatappcleaner.image;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private SparseBooleanArray selectedItems;

    public SelectableAdapter() {
        selectedItems = new SparseBooleanArray();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); ++i) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public boolean isSelected(int position) {
        // Builds the full key list on every call, so each check costs time in proportion to the
        // number selected.
        return getSelectedItems().contains(position);
    }

    public void toggleSelection(int position) {
        // Deselecting deletes the key rather than storing false; notifyItemChanged then makes the
        // subclass rebind that cell.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

}
