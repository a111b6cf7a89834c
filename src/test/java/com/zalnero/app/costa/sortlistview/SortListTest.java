/*
 * Checks the city-list sorting pieces: CharacterParser turns Chinese names into pinyin, and names
 * are filed under the upper-cased first pinyin letter or "#". PinyinComparator sorts with "#"
 * last, and SortAdapter maps letters to their first row and back. SideBar reports the touched
 * letter and shows it in a dialog view during the touch. The city helper files names the same way
 * the adapter test needs them before sorting.
 */
package com.zalnero.app.costa.sortlistview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnero.app.costa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortListTest {

	@Test
	public void chineseCityNamesTurnIntoPinyin() {
		assertEquals("shanghai", CharacterParser.getInstance().getSelling("上海"));
		// Text that is not Chinese passes through unchanged.
		assertEquals("Harbor", CharacterParser.getInstance().getSelling("Harbor"));
	}

	@Test
	public void anEmptyNameIsFiledUnderHash() {
		// An empty name is filed under "#"; 上海 becomes "shanghai" and so "S".
		List<SortModel> rows = SortModel.fromNames(Arrays.asList("", "上海"));
		assertEquals("#", rows.get(0).getSortLetters());
		assertEquals("S", rows.get(1).getSortLetters());
	}

	/** Filed as CityListActivity files its cities: by the upper-cased first letter of the pinyin, else "#". */
	private static SortModel city(String name) {
		SortModel model = new SortModel();
		model.setName(name);
		// Example: 上海 gives "shanghai", so "S"; "1号码头" starts with "1", which fails the A-Z match
		// and becomes "#".
		String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
		return model;
	}

	@Test
	public void citiesSortAToZWithHashLastAndAdapterFindsEachLettersFirstRow() {
		List<SortModel> cities = new ArrayList<SortModel>();
		for (String name : new String[] { "1号码头", "上海", "北京", "Harbor", "滨海" }) {
			cities.add(city(name));
		}
		// The letters are B, B, H, S and "#", and the expected order puts both B cities first,
		// then H, then S, with "#" last.
		Collections.sort(cities, new PinyinComparator());
		List<String> names = new ArrayList<String>();
		for (SortModel m : cities) {
			names.add(m.getName());
		}
		assertEquals(List.of("北京", "滨海", "Harbor", "上海", "1号码头"), names);

		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), cities);
		// getPositionForSection returns the index of the first row filed under the letter, or -1
		// when no row has it; getSectionForPosition returns the row's letter as a char.
		assertEquals(3, adapter.getPositionForSection('S'));
		assertEquals(-1, adapter.getPositionForSection('A'));
		assertEquals('#', adapter.getSectionForPosition(4));
		// only the first row of a letter shows the letter
		View first = adapter.getView(0, null, null);
		assertEquals("B", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
		// Row 1 is the second B city, so its letter header is hidden.
		assertEquals(View.GONE, adapter.getView(1, null, null).findViewById(R.id.catalog).getVisibility());

		// After the data is swapped for the Harbor and 上海 rows, S moves to index 1.
		adapter.updateListView(cities.subList(2, 4));
		assertEquals(1, adapter.getPositionForSection('S'));
	}

	@Test
	public void sideBarTellsTheTouchedLetterAndShowsItWhileTouched() {
		SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
		TextView dialog = new TextView(RuntimeEnvironment.getApplication());
		bar.setTextView(dialog);
		final List<String> letters = new ArrayList<String>();
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				letters.add(s);
			}
		});
		bar.layout(0, 0, 30, 270); // 27 letters, 10 px each

		// At 10 px per letter, y 25 falls in slot 2, giving "C"; y 265 falls in slot 26, the last
		// of 27, giving "#".
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 25, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 265, 0));
		assertEquals(List.of("C", "#"), letters);
		assertEquals("#", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());

		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 265, 0));
		// Lifting the finger hides the dialog view as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}
}
