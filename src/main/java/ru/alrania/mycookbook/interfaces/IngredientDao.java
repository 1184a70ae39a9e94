package ru.alrania.mycookbook.interfaces;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import io.reactivex.Maybe;
import ru.alrania.mycookbook.models.Ingredient;

@Dao
public interface IngredientDao {

    @Insert
    void insertIngredients(List<Ingredient> ingredients);

    @Delete
    void deleteIngredients(List<Ingredient> ingredients);

    @Query("SELECT * FROM ingredients WHERE recipeID = :recipeID")
    Maybe<List<Ingredient>> getIngredientsForResipe(int recipeID);
}
