package ru.alrania.mycookbook.interfaces;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import io.reactivex.Maybe;
import ru.alrania.mycookbook.models.Recipe;

@Dao
public interface RecipeDao {

    /**
     * Returns the new recipe's id.
     */
    @Insert
    long insertRecipe(Recipe recipe);

    /**
     * Returns the number of rows changed.
     */
    @Update
    int updateRecipe(Recipe recipe);

    @Query("SELECT * FROM recipes WHERE id = :id")
    Maybe<Recipe> getRecipeByID(int id);

    @Query("SELECT * FROM recipes WHERE categoryID = :categoryID")
    LiveData<List<Recipe>> getRecipeByCategoryID(int categoryID);

    @Delete
    void deleteRecipe(Recipe recipe);

    @Query("DELETE FROM recipes WHERE id = :id")
    void deleteRecipeByID(int id);

    /**
     * Sets only the favorites flag of one recipe.
     */
    @Query("UPDATE recipes SET favorites = :fav WHERE id = :id")
    void updateRecipeByID(int fav, int id);
}
