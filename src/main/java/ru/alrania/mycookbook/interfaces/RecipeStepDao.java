package ru.alrania.mycookbook.interfaces;

import java.util.List;

import io.reactivex.Maybe;
import ru.alrania.mycookbook.models.RecipeStep;

/**
 * The steps of recipes, implemented by RecipeStepDao_Impl.
 */
public interface RecipeStepDao {

    void insertRecipeStep(List<RecipeStep> ing);

    void deleteRecipeStep(List<RecipeStep> ing);

    void updateRecipeStep(List<RecipeStep> ing);

    Maybe<List<RecipeStep>> getRecipeStepsForResipe(int recipeId);
}
