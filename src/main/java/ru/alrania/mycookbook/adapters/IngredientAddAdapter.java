/*
 * Edits a list of ingredients in place, with each row a text field bound to one Ingredient plus a
 * delete button. Typing writes straight into the Ingredient objects of the caller's list. Delete
 * removes the entry from that same list. The caller therefore reads the edited list afterwards
 * instead of receiving a result.
 */
package ru.alrania.mycookbook.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.models.Ingredient;

public class IngredientAddAdapter extends RecyclerView.Adapter<IngredientAddAdapter.IngredientViewHolder> {

    private Context mContext;
    /**
     * Owned by the caller; edits and removals change it directly.
     */
    private List<Ingredient> ingredientList;

    public IngredientAddAdapter(Context context, List<Ingredient> ingredientList) {
        this.ingredientList = ingredientList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public IngredientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_add_ingredients, parent, false);
        return new IngredientViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final IngredientViewHolder holder, final int position) {

        // The name is taken from the list entry at the holder's current position.
        holder.txtName.setText(ingredientList.get(holder.getAdapterPosition()).getName());


        // Set again on every bind, so the listener always captures the holder now showing this
        // row.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap while the row is animating out finds it already removed.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Clearing the field fires the watcher while the position still names this
                // ingredient. After ingredientList.remove, the same index names the next
                // ingredient, and the empty text would be written there instead.
                holder.txtName.setText("");
                ingredientList.remove(holder.getAdapterPosition());
                // The adapter has not yet been told of the removal, so getAdapterPosition still
                // returns the removed index here.
                notifyItemRemoved(holder.getAdapterPosition());

            }
        });
    }

    @Override
    public int getItemCount() {
        return ingredientList.size();
    }


    public class IngredientViewHolder extends RecyclerView.ViewHolder
    {

        public EditText txtName;
        public ImageButton btnDelete;

        public IngredientViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            btnDelete = itemView.findViewById(R.id.btnDelete);

            // Added once per holder in the constructor, not per bind, so a recycled holder carries
            // a single watcher.
            txtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Every keystroke copies the whole field text into the bound ingredient's
                    // name. A removed or not yet laid out row has no ingredient to write into.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ingredientList.get(getAdapterPosition()).setName(txtName.getText().toString());

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }
}
