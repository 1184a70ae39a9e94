package ru.alrania.mycookbook.interfaces;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import io.reactivex.Maybe;
import ru.alrania.mycookbook.models.Category;

@Dao
public interface CategoryDao {

    @Insert
    void insertCategory(Category category);

    @Update
    void updateCategory(Category category);

    /**
     * Completes empty when no category has this id.
     */
    @Query("SELECT * FROM categories WHERE id = :id")
    Maybe<Category> getCategoryByID(int id);

    @Query("SELECT * FROM categories")
    LiveData<List<Category>> getAllCategories();

    @Query("DELETE FROM categories WHERE id = :id")
    void deleteCategoryByID(int id);
}
