/*
 * Deals one card per run from the shared pack in ClientActivity_Draw, alternating between the two
 * players by the parity of countRunnable, and reposts itself on the shared handler every timeDraw
 * ms until ten cards are out. Odd indices go face up to mPlayer[0] and even ones go to mPlayer[1]
 * without being opened. Each card lands in slot countRunnable / 2 with a move animation starting
 * from the first entry of cardCoords. Once the count reaches ten, control passes to
 * runnablePlaceAnte and the local player's five cards become clickable for choosing discards.
 */
package com.ellalor.game.draw_poker.client;

import android.util.Log;
import android.view.View;

import com.ellalor.game.draw_poker.define.Define;

/**
 * Holds no state of its own: every value it reads and writes is a static field of
 * ClientActivity_Draw, so the pack, coordinate lists, players and handler must be set up before it
 * is first posted.
 */
class Init5CardsRunnable implements Runnable {
	public void run() {
		ClientActivity_Draw.letBetFlag = 0;
		// Integer division maps two consecutive indices to one slot: index 7 goes to mPlayer[0]
		// slot 3 and index 6 to mPlayer[1] slot 3, so across ten indices each hand fills slots 0
		// to 4.
		if (ClientActivity_Draw.countRunnable % 2 == 1) {
			Log.d("init5Cards",
					"my card value "
							+ ClientActivity_Draw.mPackOfCards[ClientActivity_Draw.countRunnable]
									.getValue());
			// Only the local player's cards are turned face up; the rival branch never calls
			// openCard.
			ClientActivity_Draw.mPackOfCards[ClientActivity_Draw.countRunnable]
					.openCard();

			ClientActivity_Draw.mPackOfCards[ClientActivity_Draw.countRunnable].moveCardByAnimation(
					ClientActivity_Draw.cardCoords.get(0).x,
					ClientActivity_Draw.cardCoords.get(0).y,
					ClientActivity_Draw.player1Coords
							.get(ClientActivity_Draw.countRunnable / 2).x,
					ClientActivity_Draw.player1Coords
							.get(ClientActivity_Draw.countRunnable / 2).y);

			// The pack entry itself is stored in the hand array, so both refer to the same card
			// object; setPositionOnTable then records its slot.
			ClientActivity_Draw.mPlayer[0].getCard()[ClientActivity_Draw.countRunnable / 2] = ClientActivity_Draw.mPackOfCards[ClientActivity_Draw.countRunnable];
			ClientActivity_Draw.mPlayer[0].getCard()[ClientActivity_Draw.countRunnable / 2]
					.setPositionOnTable(ClientActivity_Draw.countRunnable / 2);

			// Counts only cards dealt to mPlayer[0], not the rival's.
			ClientActivity_Draw.dealCardNumber++;
		} else {
			Log.d("init5Cards",
					"rival's card value "
							+ ClientActivity_Draw.mPackOfCards[ClientActivity_Draw.countRunnable]
									.getValue());
			// Unlike the local branch, this call also passes Define.CardWidth and
			// Define.CardHeight.
			ClientActivity_Draw.mPackOfCards[ClientActivity_Draw.countRunnable].moveCardByAnimation(
					ClientActivity_Draw.cardCoords.get(0).x,
					ClientActivity_Draw.cardCoords.get(0).y,
					ClientActivity_Draw.player2Coords
							.get(ClientActivity_Draw.countRunnable / 2).x,
					ClientActivity_Draw.player2Coords
							.get(ClientActivity_Draw.countRunnable / 2).y,
					Define.CardWidth, Define.CardHeight);
			// Stored through setCard rather than by writing into the getCard() array as the other
			// branch does, then read back through getCard() to set its slot.
			ClientActivity_Draw.mPlayer[1].setCard(ClientActivity_Draw.countRunnable / 2,
					ClientActivity_Draw.mPackOfCards[ClientActivity_Draw.countRunnable]);
			ClientActivity_Draw.mPlayer[1].getCard()[ClientActivity_Draw.countRunnable / 2]
					.setPositionOnTable(ClientActivity_Draw.countRunnable / 2);

		}
		ClientActivity_Draw.countRunnable++;
		// After index 9 is dealt the count becomes 10; it is put back to 9, leaving it on the last
		// dealt index, and the self-repost is skipped, which ends the deal loop; below ten the
		// runnable reposts itself after timeDraw ms.
		if (ClientActivity_Draw.countRunnable >= 10) {
			ClientActivity_Draw.countRunnable = 9;
			// The ante step starts half a second after the last card.
			ClientActivity_Draw.handler.postDelayed(
					ClientActivity_Draw.runnablePlaceAnte, 500);

			// ////Switch Card by clicking
			ClientActivity_Draw.mPlayer[0].getCard()[0]
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Clicks are ignored unless isCardChangable is true and isCardsChanged
							// is false; a second click on the same card undoes the first.
							if (ClientActivity_Draw.isCardChangable
									&& !ClientActivity_Draw.isCardsChanged)
								if (!ClientActivity_Draw.cardChangedList[0]) {
									ClientActivity_Draw.cardChangedList[0] = true;
									ClientActivity_Draw.mPlayer[0].getCard()[0]
											.closeCard();
								} else {
									ClientActivity_Draw.cardChangedList[0] = false;
									ClientActivity_Draw.mPlayer[0].getCard()[0]
											.openCard();
								}
						}
					});
			ClientActivity_Draw.mPlayer[0].getCard()[1]
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (ClientActivity_Draw.isCardChangable
									&& !ClientActivity_Draw.isCardsChanged)
								if (!ClientActivity_Draw.cardChangedList[1]) {
									ClientActivity_Draw.cardChangedList[1] = true;
									ClientActivity_Draw.mPlayer[0].getCard()[1]
											.closeCard();
								} else {
									ClientActivity_Draw.cardChangedList[1] = false;
									ClientActivity_Draw.mPlayer[0].getCard()[1]
											.openCard();
								}
						}
					});
			ClientActivity_Draw.mPlayer[0].getCard()[2]
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (ClientActivity_Draw.isCardChangable
									&& !ClientActivity_Draw.isCardsChanged)
								if (!ClientActivity_Draw.cardChangedList[2]) {
									ClientActivity_Draw.cardChangedList[2] = true;
									ClientActivity_Draw.mPlayer[0].getCard()[2]
											.closeCard();
								} else {
									ClientActivity_Draw.cardChangedList[2] = false;
									ClientActivity_Draw.mPlayer[0].getCard()[2]
											.openCard();
								}
						}
					});
			ClientActivity_Draw.mPlayer[0].getCard()[3]
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (ClientActivity_Draw.isCardChangable
									&& !ClientActivity_Draw.isCardsChanged)
								if (!ClientActivity_Draw.cardChangedList[3]) {
									ClientActivity_Draw.cardChangedList[3] = true;
									ClientActivity_Draw.mPlayer[0].getCard()[3]
											.closeCard();
								} else {
									ClientActivity_Draw.cardChangedList[3] = false;
									ClientActivity_Draw.mPlayer[0].getCard()[3]
											.openCard();
								}
						}
					});
			ClientActivity_Draw.mPlayer[0].getCard()[4]
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (ClientActivity_Draw.isCardChangable
									&& !ClientActivity_Draw.isCardsChanged)
								if (!ClientActivity_Draw.cardChangedList[4]) {
									ClientActivity_Draw.cardChangedList[4] = true;
									ClientActivity_Draw.mPlayer[0].getCard()[4]
											.closeCard();
								} else {
									ClientActivity_Draw.cardChangedList[4] = false;
									ClientActivity_Draw.mPlayer[0].getCard()[4]
											.openCard();
								}
						}
					});
		} else
			ClientActivity_Draw.handler.postDelayed(
					ClientActivity_Draw.runnableInit5Cards,
					ClientActivity_Draw.timeDraw);
	}
}
