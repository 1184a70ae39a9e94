package ru.alrania.mycookbook.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import ru.alrania.mycookbook.interfaces.CategoryDao;
import ru.alrania.mycookbook.interfaces.IngredientDao;
import ru.alrania.mycookbook.interfaces.RecipeDao;
import ru.alrania.mycookbook.interfaces.RecipeStepDao;
import ru.alrania.mycookbook.interfaces.RecipeStepDao_Impl;
import ru.alrania.mycookbook.models.Category;
import ru.alrania.mycookbook.models.Ingredient;
import ru.alrania.mycookbook.models.Recipe;
import ru.alrania.mycookbook.models.RecipeStep;

@Database(entities = {Recipe.class, RecipeStep.class, Ingredient.class, Category.class}, version = 1, exportSchema = false)
public abstract class CookBookDB extends RoomDatabase {

    public abstract RecipeDao recipeDao();

    public abstract IngredientDao ingredientDao();

    public abstract CategoryDao categoryDao();

    public RecipeStepDao recipeStepDao() {
        return new RecipeStepDao_Impl(this);
    }
}
