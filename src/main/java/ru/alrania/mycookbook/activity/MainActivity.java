package ru.alrania.mycookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.adapters.CategoryAdapter;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.models.Category;

/**
 * The launcher: lists the categories, and a tap opens that category's recipes. The menu adds a
 * recipe or lists the recipes without a category.
 */
public class MainActivity extends AppCompatActivity implements CategoryAdapter.OnItemClickListener {

    private static final int MENU_ADD_RECIPE = 1;
    private static final int MENU_WITHOUT_CATEGORY = 2;

    private RecyclerView rvCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rvCategory = new RecyclerView(this);
        rvCategory.setLayoutManager(new LinearLayoutManager(this));
        setContentView(rvCategory);

        AppDatabase.getInstance().getCookBookDB().categoryDao().getAllCategories().observe(this, (List<Category> categories) -> {
            CategoryAdapter categoryAdapter = new CategoryAdapter(this, categories);
            categoryAdapter.setOnItemClickListener(this);
            rvCategory.setAdapter(categoryAdapter);
        });
    }

    @Override
    public void onItemClick(int categoryId, String strCategory) {
        Intent intent = new Intent(this, ShowRecipesByCategoryIDActivity.class);
        intent.putExtra("categoryID", categoryId);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ADD_RECIPE, Menu.NONE, R.string.text_add_recipe);
        menu.add(Menu.NONE, MENU_WITHOUT_CATEGORY, Menu.NONE, R.string.text_recipes_without_category);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ADD_RECIPE:
                startActivity(new Intent(this, AddRecipeActivity.class));
                return true;
            case MENU_WITHOUT_CATEGORY:
                // Without the extra that screen lists category 0, where deleted categories' recipes go.
                startActivity(new Intent(this, ShowRecipesByCategoryIDActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
