/*
 * Displays ingredient names read-only, one text row per entry of the list given to the
 * constructor. Nothing here changes that list, and getIngredientList hands the same list back.
 */
package ru.alrania.mycookbook.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.models.Ingredient;

public class IngredientShowAdapter extends RecyclerView.Adapter<IngredientShowAdapter.IngredientViewHolder> {

    private Context mContext;
    private List<Ingredient> ingredientList;

    public IngredientShowAdapter(Context context, List<Ingredient> ingredientList) {
        this.ingredientList = ingredientList;
        this.mContext = context;
    }

    @NonNull
    @Override
    public IngredientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_show_ingredient, parent, false);
        return new IngredientViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final IngredientViewHolder holder, final int position) {
        // Reads by the bind position directly, since rows here are never removed or edited.
        final Ingredient ingredient = ingredientList.get(position);

        holder.txtName.setText(ingredient.getName());
    }

    @Override
    public int getItemCount() {
        return ingredientList.size();
    }

    public List<Ingredient> getIngredientList() {
        // The same list object the constructor received, not a copy.
        return ingredientList;
    }

    public class IngredientViewHolder extends RecyclerView.ViewHolder
    {

        public TextView txtName;

        public IngredientViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);

        }

    }
}
