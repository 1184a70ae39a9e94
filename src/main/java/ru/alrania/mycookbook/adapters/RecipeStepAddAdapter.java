/*
 * Edits a list of recipe steps, where each row has a description field, three image slots and a
 * delete button. A text watcher writes the description straight into the RecipeStep objects of the
 * caller's list. Image taps go to the OnRecipeStepImageViewClickListener with the row position and
 * slot number 1 to 3. Delete removes the step from the list. Image names are files in
 * MyCookBook/images on external storage. A name that is null, empty or "no_image_bg", or whose
 * file is missing, shows the add_image_bg placeholder.
 */
package ru.alrania.mycookbook.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.interfaces.OnRecipeStepImageViewClickListener;
import ru.alrania.mycookbook.models.RecipeStep;

public class RecipeStepAddAdapter extends RecyclerView.Adapter<RecipeStepAddAdapter.StepViewHolder> {

    private Context mContext;
    /**
     * Owned by the caller; description edits, image clears and removals change it directly.
     */
    private List<RecipeStep> stepList;
    /**
     * Passed to every holder; the caller handles what happens when a slot is tapped.
     */
    private OnRecipeStepImageViewClickListener listener;



    public RecipeStepAddAdapter(Context context, List<RecipeStep> stepList, OnRecipeStepImageViewClickListener listener) {
        this.stepList = stepList;
        this.mContext = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StepViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_add_recipe_steps, parent, false);

        return new StepViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull final StepViewHolder holder, int position) {

        // A temporary copy built with a fixed title literal. Below, only that title and the image
        // names are read, so every row gets the same hint and not the step's own title.
        final RecipeStep step = new RecipeStep(
                "Шаг",
                stepList.get(holder.getAdapterPosition()).getStepDescription(),
                stepList.get(holder.getAdapterPosition()).getStepComments(),
                stepList.get(holder.getAdapterPosition()).getStepImg1(),
                stepList.get(holder.getAdapterPosition()).getStepImg2(),
                stepList.get(holder.getAdapterPosition()).getStepImg3());

        holder.stepTextInputLayout.setHint(step.getStepTitle());
        // setText also fires the holder's watcher, which copies this same text back into the step.
        holder.stepTextInputEditText.setText(stepList.get(holder.getAdapterPosition()).getStepDescription());

        //IMAGE1
        if (step.getStepImg1() == null || step.getStepImg1().equals("") || step.getStepImg1().equals("no_image_bg")) {
            holder.img1.setImageResource(R.drawable.add_image_bg);
        } else {
            //Load image from EXTERNAL STORAGE
            String path = Environment.getExternalStorageDirectory() + File.separator
                    + "MyCookBook/images"
                    + File.separator + step.getStepImg1();

            File file = new File(path);
            if (file.exists()) {
                Uri imageUri = Uri.fromFile(file);
                Glide.with(mContext).load(imageUri).into(holder.img1);
            } else {
                // A missing file shows the placeholder too, so a recycled slot never keeps another
                // step's picture.
                holder.img1.setImageResource(R.drawable.add_image_bg);
            }

        }

        //IMAGE2
        if (step.getStepImg2() == null || step.getStepImg2().equals("") || step.getStepImg2().equals("no_image_bg")) {
            holder.img2.setImageResource(R.drawable.add_image_bg);
        } else {
            //Load image from EXTERNAL STORAGE
            String path = Environment.getExternalStorageDirectory() + File.separator
                    + "MyCookBook/images"
                    + File.separator + step.getStepImg2();

            File file = new File(path);
            if (file.exists()) {
                Uri imageUri = Uri.fromFile(file);
                Glide.with(mContext).load(imageUri).into(holder.img2);
            } else {
                holder.img2.setImageResource(R.drawable.add_image_bg);
            }

        }

        //IMAGE3
        if (step.getStepImg3() == null || step.getStepImg3().equals("") || step.getStepImg3().equals("no_image_bg")) {
            holder.img3.setImageResource(R.drawable.add_image_bg);
        } else {
            //Load image from EXTERNAL STORAGE
            String path = Environment.getExternalStorageDirectory() + File.separator
                    + "MyCookBook/images"
                    + File.separator + step.getStepImg3();

            File file = new File(path);
            if (file.exists()) {
                Uri imageUri = Uri.fromFile(file);
                Glide.with(mContext).load(imageUri).into(holder.img3);
            } else {
                holder.img3.setImageResource(R.drawable.add_image_bg);
            }

        }


        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                     // A second tap while the row is animating out finds it already removed.
                     if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                         return;
                     }
                     // Resets the slots so the holder, once recycled, starts without this step's
                     // pictures.
                     holder.img1.setImageResource(R.drawable.add_image_bg);
                     holder.img2.setImageResource(R.drawable.add_image_bg);
                     holder.img3.setImageResource(R.drawable.add_image_bg);

                     // The image names are cleared while the position still names this step,
                     // before it leaves the list.
                     stepList.get(holder.getAdapterPosition()).setStepImg1("");
                     stepList.get(holder.getAdapterPosition()).setStepImg2("");
                     stepList.get(holder.getAdapterPosition()).setStepImg3("");

                     // Clearing the field fires the watcher while the position still names this
                     // step. After stepList.remove, the same index names the next step, and its
                     // description would be blanked instead.
                     holder.stepTextInputEditText.setText("");
                stepList.remove(holder.getAdapterPosition());
                // The adapter has not yet been told of the removal, so getAdapterPosition still
                // returns the removed index.
                notifyItemRemoved(holder.getAdapterPosition());

            }
        });
    }

    @Override
    public int getItemCount() {
        return stepList.size();
    }

    public class StepViewHolder extends RecyclerView.ViewHolder {

        public TextInputEditText stepTextInputEditText;
        public TextInputLayout stepTextInputLayout;
        public RoundedImageView img1, img2, img3;
        public ImageButton btnDelete;

        private OnRecipeStepImageViewClickListener listener;


        public StepViewHolder(View itemView, OnRecipeStepImageViewClickListener listener) {
            super(itemView);

            // Kept per holder and read by the three image click lambdas below.
            this.listener = listener;

            stepTextInputEditText = itemView.findViewById(R.id.stepTextInputEditText);
            stepTextInputLayout = itemView.findViewById(R.id.stepTextInputLayout);

            btnDelete = itemView.findViewById(R.id.btnDelete);

            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);

            // The last argument is the image slot number within the step
            img1.setOnClickListener(view -> this.listener.onClick(img1, getAdapterPosition(), 1));
            img2.setOnClickListener(view -> this.listener.onClick(img2, getAdapterPosition(), 2));
            img3.setOnClickListener(view -> this.listener.onClick(img3, getAdapterPosition(), 3));

            // Added once per holder in the constructor, not per bind, so a recycled holder carries
            // a single watcher.
            stepTextInputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Every keystroke copies the whole field text into the bound step's
                    // description. A removed or not yet laid out row has no step to write into.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    stepList.get(getAdapterPosition()).setStepDescription(stepTextInputEditText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


        }


    }
}
