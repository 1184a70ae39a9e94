/*
 * Lists the recipes of one category, whose ID arrives in the "categoryID" extra. A LiveData
 * observer on recipeDao rebuilds the RecipeAdapter on each emission, and this activity is both its
 * row-click listener and its favorite-star handler. Tapping a row opens RecipeActivity, the star
 * toggles the favorite flag in the database, and swipe options delete a recipe or open
 * EditRecipeActivity. The search box filters whichever adapter is current.
 */
package ru.alrania.mycookbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.adapters.RecipeAdapter;
import ru.alrania.mycookbook.db.AppDatabase;
import ru.alrania.mycookbook.interfaces.OnRecipeItemFavoritesClick;
import ru.alrania.mycookbook.interfaces.RecipeDao;
import ru.alrania.mycookbook.models.Recipe;
import ru.alrania.mycookbook.swipe_utils.RecyclerSwipeHelper;

public class ShowRecipesByCategoryIDActivity extends AppCompatActivity
        implements RecipeAdapter.OnItemClickListener, OnRecipeItemFavoritesClick {

    private RecyclerView rvRecipe;
    RecipeDao recipeDao;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerSwipeHelper swipeHelper;
    private RecipeAdapter recipeAdapter;

    /**
     * Stays 0 when the extra is missing. SelectCategoryActivity moves the recipes of a deleted
     * category to category ID 0, so this default lists those recipes.
     */
    private int categoryID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_recipes_by_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mSwipeRefreshLayout = findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        rvRecipe = findViewById(R.id.rvRecipe);
        rvRecipe.setLayoutManager(new LinearLayoutManager(ShowRecipesByCategoryIDActivity.this));

        try {
            // Missing extras make getExtras return null; the resulting exception is caught and
            // categoryID keeps its default.
            categoryID = getIntent().getExtras().getInt("categoryID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppDatabase db = AppDatabase.getInstance();
        recipeDao = db.getCookBookDB().recipeDao();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only rebinds rows the adapter already holds; new data arrives through the
                // observer below.
                recipeAdapter.notifyDataSetChanged();
                Toast.makeText(ShowRecipesByCategoryIDActivity.this, getResources().getString(R.string.text_list_refresh), Toast.LENGTH_SHORT).show();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        recipeDao.getRecipeByCategoryID(categoryID).observe(this, (List<Recipe> recipes) -> {
            // this is passed as the OnRecipeItemFavoritesClick handler, so star taps in any
            // rebuilt adapter still reach favClick.
            recipeAdapter = new RecipeAdapter(ShowRecipesByCategoryIDActivity.this, recipes, this);
            recipeAdapter.setOnItemClickListener(ShowRecipesByCategoryIDActivity.this);
            rvRecipe.setAdapter(recipeAdapter);
        });

        //рисуем swipe
        swipeHelper = new RecyclerSwipeHelper(this, rvRecipe);
        // Row-click callbacks are empty here; opening a recipe goes through the adapter's listener
        // and onItemClick.
        swipeHelper
                .setClickable(new RecyclerSwipeHelper.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                })
                .setSwipeOptionViews(R.id.delete_task, R.id.edit_task)
                .setSwipeable(R.id.rowFG, R.id.rowBG, new RecyclerSwipeHelper.OnSwipeOptionsClickListener() {
                    @Override
                    public void onSwipeOptionClicked(int viewID, int position) {
                        switch (viewID){
                            case R.id.delete_task:
                                //удаляем recipe из базы
                                recipeDao.deleteRecipeByID(recipeAdapter.getRecipeList().get(position).getId());

                                //удаляем рецепт из списка
                                recipeAdapter.getRecipeList().remove(position);
                                // With four rows and position 1 deleted, rows from index 1 onward
                                // are rebound to the three that remain.
                                recipeAdapter.notifyItemRemoved(position);
                                recipeAdapter.notifyItemRangeChanged(position, recipeAdapter.getItemCount());

                                Snackbar snackbar = Snackbar
                                        .make(getWindow().getDecorView().getRootView(), getResources().getString(R.string.text_recipe_deleted), Snackbar.LENGTH_LONG);

                                // No action is set on this snackbar, so only its text shows.
                                snackbar.setActionTextColor(getResources().getColor(R.color.colorWhite));
                                snackbar.show();
                                break;
                            case R.id.edit_task:
                                Bundle bundle = new Bundle();
                                // EditRecipeActivity gets the ID under "recipeID", a different key
                                // from the "id" used for RecipeActivity.
                                bundle.putInt("recipeID", recipeAdapter.getRecipeList().get(position).getId());
                                Intent intent = new Intent(ShowRecipesByCategoryIDActivity.this, EditRecipeActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removed first, so a return to this screen does not attach the helper once more.
        rvRecipe.removeOnItemTouchListener(swipeHelper);
        rvRecipe.addOnItemTouchListener(swipeHelper);
    }

    /**
     * The long ID is narrowed to int for the "id" extra; a value above Integer.MAX_VALUE would
     * wrap to a different number.
     */
    @Override
    public void onItemClick(long recipeID) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", (int) recipeID);
        Intent intent = new Intent(ShowRecipesByCategoryIDActivity.this, RecipeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //обработка нажатия на звездочку
    @Override
    public void favClick(int position, int recipeID, int isFav) {
        // Flag 1 writes 0 and flag 0 writes 1, while any other value changes nothing. isFav is a
        // parameter, so the first branch cannot make the second one run. The list picks up the new
        // value only if the observed query emits again.
        if (isFav == 1){
            recipeDao.updateRecipeByID(0, recipeID);
            Toast.makeText(ShowRecipesByCategoryIDActivity.this, getResources().getString(R.string.text_delete_favorite), Toast.LENGTH_SHORT).show();
        }
        if (isFav == 0){
            recipeDao.updateRecipeByID(1, recipeID);
            Toast.makeText(ShowRecipesByCategoryIDActivity.this, getResources().getString(R.string.text_add_favorite), Toast.LENGTH_SHORT).show();
        }
    }

    //метод для поиска в RecyclerView
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // The search view is wired when the menu is built, possibly before the first LiveData
        // emission.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        search(searchView);
        return true;
    }

    public void search(SearchView searchView){
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Null until the first emission of recipeDao's LiveData; each change of the query
                // text filters the current adapter.
                if (recipeAdapter != null){
                    recipeAdapter.getFilter().filter(s);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Closes the screen and consumes the event; all other items go to super.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
