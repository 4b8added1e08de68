/*
 * Tests the library screen reached from the home's 素材库 shortcut: browsing, filtering by file type,
 * searching by keyword, and downloading then opening a book. library opens the screen and waits
 * for a seed title. search types a keyword and sends the keyboard's search action, which submits
 * it. The download test compares the saved file byte for byte with the seed file under
 * stubs/seed/files.
 */
package com.symevia.yys.home;

import static com.symevia.yys.AppTestSupport.await;
import static com.symevia.yys.AppTestSupport.find;
import static com.symevia.yys.AppTestSupport.next;
import static com.symevia.yys.AppTestSupport.screen;
import static com.symevia.yys.AppTestSupport.tapOrParent;
import static com.symevia.yys.home.HomeViews.tapText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.home.LibraryActivity;
import com.symevia.yys.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryTest {

    private static LibraryActivity library() {
        MainActivity main = HomeFeedTest.home();
        tapText(main.getWindow().getDecorView(), "素材库");
        LibraryActivity library = next(main, LibraryActivity.class);
        // 销售话术手册 is a seed book; its title appearing means the first results have been bound.
        await("the books", () -> find(library.findViewById(R.id.recyclerView), "销售话术手册") != null);
        return library;
    }

    private static void search(LibraryActivity library, String keyword) {
        EditText search = library.findViewById(R.id.et_search);
        search.setText(keyword);
        // Sending IME_ACTION_SEARCH runs the field's editor-action handling, as pressing search on
        // the keyboard would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void browseFilterByTypeAndSearchByKeyword() {
        LibraryActivity library = library();
        View books = library.findViewById(R.id.recyclerView);
        // findViewById returns the first iv_image in the list, so this waits only for the first
        // cover.
        await("the covers", () -> ((ImageView) books.findViewById(R.id.iv_image)).getDrawable() != null);
        screen(library, "library-01-all");

        tapText(library.getWindow().getDecorView(), "筛选");
        tapText(library.getWindow().getDecorView(), "Word");
        screen(library, "library-02-filter");
        tapOrParent(library.findViewById(R.id.btn_done));
        // Both conditions are needed: the Word book present and a non-Word book gone, otherwise
        // the old unfiltered list would also pass.
        await("the Word books", () -> find(books, "新员工入职指引") != null && find(books, "销售话术手册") == null);
        // The adapter count covers every item, not just the rows on screen: exactly one Word book.
        assertEquals(1, ((RecyclerView) books).getAdapter().getItemCount());
        assertEquals("新员工入职指引", find(books, "新员工入职指引").getText().toString());

        tapText(library.getWindow().getDecorView(), "筛选");
        // Resetting clears the Word filter, so the search runs across all types.
        tapOrParent(library.findViewById(R.id.btn_reset));
        search(library, "排班");
        await("the books found", () -> find(books, "门店排班表模板") != null && find(books, "新员工入职指引") == null);

        search(library, "没有这本书");
        // A keyword with no match shows the empty-state view.
        await("no book", () -> library.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBookIsDownloadedThenOpened() throws Exception {
        LibraryActivity library = library();
        File file = new File(CommonConstant.filePath + "sales-handbook.pdf");
        // Storage is shared by every test in this JVM, so a copy left by an earlier test is
        // deleted to make the first tap download the file.
        file.delete();
        tapText(library.findViewById(R.id.recyclerView), "销售话术手册");
        // peek leaves the intent in the queue so the next line can take it.
        await("the book opened", () -> shadowOf(library).peekNextStartedActivity() != null);
        Intent open = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/seed/files/sales-handbook.pdf")), Files.readAllBytes(file.toPath()));

        // a second tap opens the copy already downloaded
        tapText(library.findViewById(R.id.recyclerView), "销售话术手册");
        // The second tap's intent must point at the same data Uri as the first.
        assertEquals(open.getData(), shadowOf(library).getNextStartedActivity().getData());
    }
}
