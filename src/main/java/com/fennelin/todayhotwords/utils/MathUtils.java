package com.fennelin.todayhotwords.utils;

import java.util.ArrayList;
import java.util.Collections;

public class MathUtils {

	/**
	 * n distinct random numbers in [min, max]. When the range holds fewer than n numbers, each of
	 * them is returned once, in random order.
	 */
	public static int[] randomCommon(int min, int max, int n) {
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		for (int i = min; i <= max; i++) {
			numbers.add(i);
		}
		Collections.shuffle(numbers);
		int[] result = new int[Math.min(n, numbers.size())];
		for (int i = 0; i < result.length; i++) {
			result[i] = numbers.get(i);
		}
		return result;
	}
}
