package ru.alrania.mycookbook.interfaces;

/**
 * A tap on a recipe row's star: isFav is the recipe's current favorites value.
 */
public interface OnRecipeItemFavoritesClick {

    void favClick(int position, int recipeID, int isFav);
}
