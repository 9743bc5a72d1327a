/*
 * Shows the practices of one chapter as a scrolling list. onCreate reads the chapter id and book
 * name from the launching intent, loads that chapter's rows from the practices table, and hands a
 * copy of them to a PracticeAdapter that shares the activity's CommonMethods. It then titles the
 * screen with the chapter name, swaps the list for an empty view when no rows came back, shows the
 * extra book button only for matching book names, may show an interstitial, and reports a page
 * event. A back press closes an open drawer instead of leaving the screen.
 */
package dalderel.com.gambegam.activities;

import app.adapters.PracticeAdapter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.yandex.metrica.YandexMetrica;

import app.listeners.BaseActivity;

import app.buy.ui.ChapterDatabase;

import app.listeners.DrawerClickListener;

import java.util.ArrayList;

import dalderel.com.gambegam.models.Practice;

import dalderel.com.gambegam.R;

import app.models.UserModel;

import app.common.CommonMethods;

public final class PracticesActivity extends BaseActivity {
    /**
     * Created in onCreate and shared with the adapter, the share handler and the book button's
     * listener, so it must be set before any of them run.
     */
    public CommonMethods commonMethods;
    public ArrayList<Practice> practices;
    public UserModel userModel;

    @Override
    public final void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer);
        // While the drawer is open, back only closes it and the activity stays on screen.
        if (drawerLayout.isOpen()) {
            drawerLayout.close();
            return;
        }
        getOnBackPressedDispatcher().onBackPressed();
        // Called after the back dispatch so the exit uses the slide-left and slide-right
        // animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public final void onClickShare(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        CommonMethods commonMethods2 = this.commonMethods;
        // Throws if onCreate has not yet set commonMethods; otherwise it delegates sharing
        // entirely to CommonMethods.
        if (commonMethods2 != null) {
            commonMethods2.shareApp(false);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
        throw null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 0, so the query then returns only practices stored under
        // chapter 0.
        int chapterId = getIntent().getIntExtra("chapter_id", 0);
        // May be null; a missing book_name extra makes onCreate throw further down, where the name
        // is null-checked before the substring test.
        String bookName = getIntent().getStringExtra("book_name");
        
        setContentView(R.layout.activity_practices);
        this.commonMethods = new CommonMethods(this);
        this.commonMethods.setupActivity(true, false);
        ChapterDatabase db = new ChapterDatabase(this);
        ArrayList practiceList = new ArrayList<>();
        
        // Sorted by page, then by name within a page: rows (page 3, "B"), (page 2, "Z"), (page 3,
        // "A") come out as page 2 "Z", page 3 "A", page 3 "B".
        Cursor cursor = db.getDatabase().rawQuery("SELECT id,chapter_id,page_number,name FROM practices WHERE chapter_id='" + chapterId + "' ORDER BY page_number ASC, name ASC", null);
        
        // On an empty result moveToFirst returns false, the loop is skipped and the list stays
        // empty.
        if (cursor.moveToFirst()) {
            do {
                Practice practice = new Practice();
                practice.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                practice.chapterId = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id"));
                practice.pageNumber = cursor.getInt(cursor.getColumnIndexOrThrow("page_number"));
                // Practice.COLUMN_NAME has to name the same column as the selected name field, or
                // getColumnIndexOrThrow throws.
                practice.name = cursor.getString(cursor.getColumnIndexOrThrow(Practice.COLUMN_NAME));
                practiceList.add(practice);
            } while (cursor.moveToNext());
        }
        // Closed once every row has been copied into Practice objects, so nothing later depends on
        // the cursor.
        cursor.close();
        this.practices = new ArrayList(practiceList);
        this.userModel = new UserModel(this);
        
        // The title is a fixed prefix followed by the name of the chapter that ChapterDatabase
        // returns for this id.
        String title = "پاسخ تمرین های ".concat(db.getChapter(chapterId).name);
        ((TextView) findViewById(R.id.chapter_item_type)).setText(title);
        
        RecyclerView recyclerView = findViewById(R.id.question_list_in_practice);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList arrayList = this.practices;
        if (arrayList != null) {
            CommonMethods commonMethods3 = this.commonMethods;
            if (commonMethods3 != null) {
                PracticeAdapter practiceAdapter = new PracticeAdapter(this, arrayList, commonMethods3);
                practiceAdapter.activity = this;
                recyclerView.setAdapter(practiceAdapter);
                
                ArrayList arrayList2 = this.practices;
                if (arrayList2 != null) {
                    // With no practices the list is hidden (8 is View.GONE) and the empty view is
                    // shown (0 is View.VISIBLE); the adapter is still attached.
                    if (arrayList2.size() <= 0) {
                        recyclerView.setVisibility(8);
                        findViewById(R.id.empty).setVisibility(0);
                    }
                    Button englishButton = (Button) findViewById(R.id.english_book);
                    Intrinsics.checkNotNull(bookName);
                    // The button is only offered for English / foreign-language books
                    if (bookName.contains("انگلیسی") || bookName.contains("زبان خارجی")) {
                        englishButton.setOnClickListener(new DrawerClickListener(this.commonMethods, 10));
                    } else {
                        englishButton.setVisibility(8);
                    }
                    CommonMethods commonMethods4 = this.commonMethods;
                    if (commonMethods4 != null) {
                        // The interstitial only appears when ads are enabled, but the page event
                        // is reported either way.
                        if (commonMethods4.isAdEnabled()) {
                            CommonMethods commonMethods5 = this.commonMethods;
                            if (commonMethods5 != null) {
                                commonMethods5.showInterstitial("list", null);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                                throw null;
                            }
                        }
                        YandexMetrica.reportEvent("practice_page");
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("practices");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("commonMethods");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("practices");
        throw null;
    }
}
