package com.ellalor.game.draw_poker.define;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ellalor.game.draw_poker.view.Card;

@RunWith(RobolectricTestRunner.class)
public class RuleDrawTest {
	// "As Td 7c *": rank A 2..9 T J Q K or * (the joker), suit c d h s.
	private static Card[] hand(String text) {
		String[] t = text.split(" ");
		Card[] cards = new Card[5];
		for (int i = 0; i < 5; i++) {
			cards[i] = new Card(RuntimeEnvironment.getApplication());
			cards[i].setValue("*A23456789TJQK".indexOf(t[i].charAt(0)));
			cards[i].setSub(t[i].length() > 1 ? "cdhs".indexOf(t[i].charAt(1)) + 1 : 0);
		}
		return cards;
	}

	private static int score(String text) {
		return RuleDraw.score(hand(text));
	}

	// first must win whichever side it sits on; score1/score2 follow the sides.
	private static void beats(String first, String second) {
		assertEquals(first + " vs " + second, 1, RuleDraw.Compare(null, hand(first), hand(second)));
		assertEquals(score(first), RuleDraw.score1);
		assertEquals(score(second), RuleDraw.score2);
		assertEquals(second + " vs " + first, 2, RuleDraw.Compare(null, hand(second), hand(first)));
		assertEquals(score(second), RuleDraw.score1);
		assertEquals(score(first), RuleDraw.score2);
	}

	@Test
	public void everyCategoryWithAndWithoutTheJoker() {
		assertEquals(0, score("As Kd Qh Jc 9s"));
		assertEquals(1, score("Ks Kd 7h 4c 2s"));
		assertEquals(1, score("* Kd 7h 4c 2s"));
		assertEquals(2, score("Ks Kd 7h 7c 2s"));
		assertEquals(3, score("Ks Kd Kh 7c 2s"));
		assertEquals(3, score("* Kd Kh 7c 2s"));
		assertEquals(4, score("9s Td Jh Qc Ks"));
		assertEquals(4, score("9s Td * Qc Ks"));
		assertEquals(5, score("2h 9h Jh 4h Kh"));
		assertEquals(5, score("2h 9h * 4h Kh"));
		assertEquals(6, score("Ks Kd Kh 7c 7s"));
		assertEquals(6, score("Ks Kd * 7c 7s"));
		assertEquals(7, score("Ks Kd Kh Kc 7s"));
		assertEquals(7, score("Ks Kd * Kc 7s"));
		assertEquals(8, score("9d Td Jd Qd Kd"));
		assertEquals(8, score("9d Td Jd * Kd"));
		assertEquals(9, score("Ac Kc Qc Jc Tc"));
		assertEquals(9, score("Ac Kc * Jc Tc"));
		assertEquals(10, score("As Ad Ah Ac *"));
		// The 21-card deck: a flush of A, 10, J, Q, K is the royal straight flush.
		assertEquals(9, score("Th Jh Qh Kh *"));
	}

	@Test
	public void categoriesRankInOrder() {
		String[] ladder = { "As Kd Qh Jc 9s", "2s 2d 3h 4c 6s", "2s 2d 3h 3c 5s", "2s 2d 2h 3c 4s",
				"2s 3d 4h 5c 6s", "2h 3h 4h 5h 7h", "2s 2d 2h 3c 3s", "2s 2d 2h 2c 3s",
				"2s 3s 4s 5s 6s", "Th Jh Qh Kh Ah", "* Kd Ks Kh Kc" };
		for (int i = 1; i < ladder.length; i++) {
			assertEquals(i, score(ladder[i]));
			beats(ladder[i], ladder[i - 1]);
		}
	}

	@Test
	public void ranksBreakTiesInsideACategory() {
		beats("Ks Kd 2h 3c 4s", "Qs Qd Ah Kc Jh");	// the pair before the kickers
		beats("Ks Kd 9h 3c 4s", "Kh Kc 8s 7c 6d");	// then the kickers
		beats("Ks Kd 3h 3c 2s", "Kh Kc 2h 2c As");	// the second pair
		beats("3s 3d 3h 2c 2s", "2h 2d 2c Ac As");	// full house: the three count first
		beats("Ts Jd Qh Kc 9s", "9h Tc Jh Qc 8h");	// straight: the top card
		beats("Ks 9s 7s 5s 3s", "Qh Jh Th 9h 7h");	// flush: card by card
		// The joker takes the rank that makes the best hand: three aces over three kings.
		beats("* Ah Ad Kc Qs", "Ks Kd Kh Ac Qc");
		beats("* Kh Qh Jh Tc", "Ks Qd Jc Th 9d");	// joker as the ace: A-high straight
	}

	@Test
	public void theAceIsHighAndLowInAWheel() {
		beats("As 9d 7h 5c 3s", "Ks Qd Jh 9c 8s");
		beats("As Ad 2h 3c 4s", "Ks Kd Qh Jc 9s");
		assertEquals(4, score("As 2d 3h 4c 5s"));
		beats("2s 3d 4h 5c 6s", "As 2d 3h 4c 5s");	// the wheel is the lowest straight
		beats("As 2d 3h 4c 5s", "Ks Kd Kh Jc 9s");
		assertEquals(8, score("Ac 2c 3c 4c 5c"));	// not royal
		assertEquals(0, score("Qs Kd Ah 2c 3s"));	// no going round the corner
		beats("Th Jd Qc Ks Ad", "9s Td Jh Qc Ks");
	}

	@Test
	public void theSuitOfTheHighestCardDecidesEqualRanks() {
		beats("As Kd Qh Jc 9s", "Ah Ks Qd Jh 9c");
		beats("2c 3c 4c 5c 7d", "3d 2h 7c 4h 5s");	// the 7, wherever it lies
		beats("Ks Kd 3h 3c 2s", "Kh Kc 3s 3d 2d");
		beats("As 2d 3h 4c 5s", "Ah 2s 3d 4h 5c");	// the ace is the highest card of a wheel
		// With the joker the highest real cards may differ in rank: suit first, then rank.
		beats("* Ks Qd Jh Tc", "Ad Kh Qs Jc Th");
		beats("Ah Kd Qs Jc Tc", "* Kh Qd Jh Ts");
	}
}
