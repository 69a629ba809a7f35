package com.ellalor.game.draw_poker.define;

import com.ellalor.game.draw_poker.view.Card;

/**
 * A player's name, account and five-card hand. getCard returns the live array, so callers may
 * assign into it.
 */
public class Player {
	private String name;
	private int account;
	private Card[] cards = new Card[5];

	public Player() {
		this("", 0);
	}

	public Player(String name, int account) {
		this.name = name;
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public Card[] getCard() {
		return cards;
	}

	public void setCard(int index, Card card) {
		cards[index] = card;
	}
}
