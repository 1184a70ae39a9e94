package ru.alrania.mycookbook.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.interfaces.OnRecipeStepImageViewClickListener;
import ru.alrania.mycookbook.models.RecipeStep;

/**
 * Read-only recipe steps: the description and the three image slots. A slot whose file exists
 * carries the file's full path as its tag; image taps go to the listener with the slot number.
 */
public class RecipeStepShowAdapter extends RecyclerView.Adapter<RecipeStepShowAdapter.StepViewHolder> {

    private Context mContext;
    private List<RecipeStep> stepList;
    private OnRecipeStepImageViewClickListener listener;

    public RecipeStepShowAdapter(Context context, List<RecipeStep> stepList, OnRecipeStepImageViewClickListener listener) {
        this.stepList = stepList;
        this.mContext = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StepViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_show_recipe_step, parent, false);
        return new StepViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StepViewHolder holder, int position) {
        RecipeStep step = stepList.get(position);
        holder.txtStepDescription.setText(step.getStepDescription());
        showImage(holder.img1, step.getStepImg1());
        showImage(holder.img2, step.getStepImg2());
        showImage(holder.img3, step.getStepImg3());
    }

    private void showImage(RoundedImageView imageView, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator
                + "MyCookBook/images" + File.separator + fileName);
        if (fileName != null && file.isFile()) {
            Glide.with(mContext).load(Uri.fromFile(file)).into(imageView);
            imageView.setTag(file.getPath());
        } else {
            imageView.setImageResource(R.drawable.no_image_bg);
            imageView.setTag(null);
        }
    }

    @Override
    public int getItemCount() {
        return stepList.size();
    }

    public List<RecipeStep> getStepList() {
        return stepList;
    }

    public class StepViewHolder extends RecyclerView.ViewHolder {

        public TextView txtStepDescription;
        public RoundedImageView img1, img2, img3;

        public StepViewHolder(View itemView) {
            super(itemView);
            txtStepDescription = itemView.findViewById(R.id.txtStepDescription);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);

            img1.setOnClickListener(view -> listener.onClick(img1, getAdapterPosition(), 1));
            img2.setOnClickListener(view -> listener.onClick(img2, getAdapterPosition(), 2));
            img3.setOnClickListener(view -> listener.onClick(img3, getAdapterPosition(), 3));
        }
    }
}
