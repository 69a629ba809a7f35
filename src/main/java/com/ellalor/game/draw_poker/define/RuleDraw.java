package com.ellalor.game.draw_poker.define;

import java.util.Arrays;

import android.content.Context;

import com.ellalor.game.draw_poker.view.Card;

/**
 * The hand rules. A hand's strength is one number: its category (0 no pair .. 10 five of a kind)
 * times 15^5, plus its five ranks in the order they count, ace 14 (1 in A-2-3-4-5). The joker
 * (value 0) is replaced by whichever card gives the highest number.
 */
public class RuleDraw {
	/** The categories of the first and second hand of the last Compare. */
	public static int score1, score2;

	private static final int CATEGORY = 15 * 15 * 15 * 15 * 15;

	public static int score(Card[] hand) {
		return strength(hand) / CATEGORY;
	}

	/**
	 * Returns 1 when first is the stronger hand, 2 when second is. Equal ranks are decided by the
	 * suit of each hand's highest real card (then its rank, as the joker hand's may differ).
	 */
	public static int Compare(Context context, Card[] first, Card[] second) {
		int a = strength(first), b = strength(second);
		score1 = a / CATEGORY;
		score2 = b / CATEGORY;
		if (a != b)
			return a > b ? 1 : 2;
		return top(first) > top(second) ? 1 : 2;
	}

	private static int strength(Card[] hand) {
		int[] v = new int[5], s = new int[5];
		for (int i = 0; i < 5; i++) {
			v[i] = hand[i].getValue() == 1 ? 14 : hand[i].getValue();
			s[i] = hand[i].getSub();
		}
		return best(v, s);
	}

	// Tries every card in place of a joker and keeps the best.
	private static int best(int[] v, int[] s) {
		for (int i = 0; i < 5; i++) {
			if (v[i] != 0)
				continue;
			int max = 0;
			for (int r = 2; r <= 14; r++)
				for (int u = 1; u <= 4; u++) {
					int[] v2 = v.clone(), s2 = s.clone();
					v2[i] = r;
					s2[i] = u;
					max = Math.max(max, best(v2, s2));
				}
			return max;
		}
		return evaluate(v, s);
	}

	private static int evaluate(int[] v, int[] s) {
		final int[] n = new int[15];
		for (int x : v)
			n[x]++;
		boolean wheel = n[14] * n[2] * n[3] * n[4] * n[5] == 1;
		if (wheel) {
			n[1] = 1;
			n[14] = 0;
		}
		// Ranks by how many of them, then by rank: K K K 10 10, or 5 4 3 2 1 for A-2-3-4-5.
		Integer[] r = new Integer[5];
		for (int i = 0; i < 5; i++)
			r[i] = wheel && v[i] == 14 ? 1 : v[i];
		Arrays.sort(r, (x, y) -> n[y] * 15 + y - n[x] * 15 - x);
		boolean flush = s[0] == s[1] && s[1] == s[2] && s[2] == s[3] && s[3] == s[4];
		boolean straight = n[r[0]] == 1 && r[0] - r[4] == 4;
		int category;
		if (n[r[0]] == 5) category = 10;
		else if (straight && flush) category = r[0] == 14 ? 9 : 8;
		else if (n[r[0]] == 4) category = 7;
		else if (n[r[0]] == 3 && n[r[3]] == 2) category = 6;
		else if (flush) category = 5;
		else if (straight) category = 4;
		else if (n[r[0]] == 3) category = 3;
		else if (n[r[2]] == 2) category = 2;
		else if (n[r[0]] == 2) category = 1;
		else category = 0;
		int key = category;
		for (int x : r)
			key = key * 15 + x;
		return key;
	}

	// The hand's highest real card (ace high, then suit) as suit * 15 + rank.
	private static int top(Card[] hand) {
		int rank = 0, sub = 0;
		for (Card c : hand) {
			int x = c.getValue() == 1 ? 14 : c.getValue();
			if (x > rank || x == rank && c.getSub() > sub) {
				rank = x;
				sub = c.getSub();
			}
		}
		return sub * 15 + rank;
	}
}
