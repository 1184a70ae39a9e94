package ru.alrania.mycookbook.interfaces;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A tap on one of a step's image slots: imgIdx is the slot number, 1 to 3.
 */
public interface OnRecipeStepImageViewClickListener {

    void onClick(RoundedImageView imageView, int position, int imgIdx);
}
