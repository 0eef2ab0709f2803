/*
 * Adds position-based multi-select to a RecyclerView adapter by keeping the selected positions as
 * keys of a SparseBooleanArray. Subclasses read isSelected while binding, and toggleSelection
 * triggers the rebind that redraws the item.
 */
package fendaro.whatappcleaner.photo;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Builds the full list of keys and searches it, so each call takes time linear in the number
     * of selections.
     */
    public boolean isSelected(int position) {
        return getSelectedItems().contains(position);
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<Integer>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); ++i) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

    /**
     * Flips membership of the position, then passes it to notifyItemChanged.
     */
    public void toggleSelection(int position) {
        // Deleting instead of storing false keeps only selected positions as keys, which
        // getSelectedCount relies on.
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
    }
}
