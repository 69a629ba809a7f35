/*
 * Deals the opening hands one card per run, alternating between the player and the CPU, from the
 * pack that PPoker.DrawType selects. All progress lives in static fields of Single_Draw:
 * countRunnable is both the step number and the deck index, and half of it picks the hand slot.
 * Until ten cards are out, each run posts runnableInit5Cards on Single_Draw.handler after
 * timeDraw. After the tenth card it schedules the ante step, evaluates the CPU hand and makes the
 * player's cards tappable for the draw.
 */
package com.ellalor.game.draw_poker;

import android.view.View;

import com.ellalor.game.draw_poker.define.Define;

class DealCardRunnable implements Runnable
{
	public void run() {
		// Even steps deal a face-up card to the player, odd steps deal to the CPU
		if((Single_Draw.countRunnable % 2) == 0) {
			// DrawType 1 deals from mPack21Cards and any other value deals from mPack52Cards. In
			// both cases the deck index is countRunnable, so the two hands use pack indices 0 to
			// 9. Example: step 4 gives pack card 4 to player slot 2.
			if(PPoker.DrawType == 1) {
				
				Single_Draw.mPack21Cards[Single_Draw.countRunnable].openCard();
				
				// Player cards are opened before they move, so they show face up. They keep their
				// default size and fly from the deck position cardCoords[0] to player1Coords for
				// their slot.
				Single_Draw.mPack21Cards[Single_Draw.countRunnable].moveCardByAnimation(Single_Draw.cardCoords.get(0).x, Single_Draw.cardCoords.get(0).y, Single_Draw.player1Coords.get(Single_Draw.countRunnable / 2).x, Single_Draw.player1Coords.get(Single_Draw.countRunnable / 2).y);	
				
				Single_Draw.mPlayer[0].getCard()[Single_Draw.countRunnable / 2] = Single_Draw.mPack21Cards[Single_Draw.countRunnable];
			}
			else {
				
				Single_Draw.mPack52Cards[Single_Draw.countRunnable].openCard();
				
				Single_Draw.mPack52Cards[Single_Draw.countRunnable].moveCardByAnimation(Single_Draw.cardCoords.get(0).x, Single_Draw.cardCoords.get(0).y, Single_Draw.player1Coords.get(Single_Draw.countRunnable / 2).x, Single_Draw.player1Coords.get(Single_Draw.countRunnable / 2).y);
				
				Single_Draw.mPlayer[0].getCard()[Single_Draw.countRunnable / 2] = Single_Draw.mPack52Cards[Single_Draw.countRunnable];
			}
			Single_Draw.mPlayer[0].getCard()[Single_Draw.countRunnable / 2].setPositionOnTable(Single_Draw.countRunnable / 2);
			// Only deals to the player are counted in dealCardNumber.
			Single_Draw.dealCardNumber++;
		}
		else {
			if(PPoker.DrawType == 1) {
				// CPU cards are never opened here, so they travel face down. This overload also
				// passes the card width and height from Define. Example: step 7 moves pack card 7
				// into CPU slot 3.
				Single_Draw.mPack21Cards[Single_Draw.countRunnable].moveCardByAnimation(
						Single_Draw.cardCoords.get(0).x, Single_Draw.cardCoords.get(0).y, 
						Single_Draw.player2Coords.get(Single_Draw.countRunnable / 2).x, Single_Draw.player2Coords.get(Single_Draw.countRunnable / 2).y, 
						Define.CardWidth, Define.CardHeight);
				// The CPU hand is filled through setCard, while the player's card array is written
				// directly.
				Single_Draw.mPlayer[1].setCard(Single_Draw.countRunnable / 2, Single_Draw.mPack21Cards[Single_Draw.countRunnable]);
				
			}
			else {
				Single_Draw.mPack52Cards[Single_Draw.countRunnable].moveCardByAnimation(
						Single_Draw.cardCoords.get(0).x, Single_Draw.cardCoords.get(0).y, 
						Single_Draw.player2Coords.get(Single_Draw.countRunnable / 2).x, Single_Draw.player2Coords.get(Single_Draw.countRunnable / 2).y, 
						Define.CardWidth, Define.CardHeight);
				Single_Draw.mPlayer[1].setCard(Single_Draw.countRunnable / 2, Single_Draw.mPack52Cards[Single_Draw.countRunnable]);
			}
			Single_Draw.mPlayer[1].getCard()[Single_Draw.countRunnable / 2].setPositionOnTable(Single_Draw.countRunnable / 2);
		}
		Single_Draw.countRunnable++;
		// Steps 0 to 9 deal five cards to each side. After step 9 the counter reaches 10 and
		// dealing ends.
		if(Single_Draw.countRunnable >= 10) {
			Single_Draw.countRunnable = 9;
			
			// Starts the ante phase half a second after the last card is dealt.
			Single_Draw.handler.postDelayed(Single_Draw.runnablePlaceAnte, 500L);

			
			// The CPU hand is evaluated only once all five of its cards are set.
			Single_Draw.evaluateCPUHand(Single_Draw.mPlayer[1].getCard());
			// Tapping a player card toggles whether it is marked for exchange
			Single_Draw.mPlayer[0].getCard()[0].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A tap is ignored until isCardChangable is set, and once isCardChanged is
					// true the marks can no longer change. Otherwise the tap flips cardChangedList
					// for this slot: a marked card is shown face down and an unmarked card face up
					// again.
					if(!Single_Draw.isCardChangable) return;
					if(!Single_Draw.isCardChanged) {
						if(!Single_Draw.cardChangedList[0]) {
							Single_Draw.cardChangedList[0] = true;
							Single_Draw.mPlayer[0].getCard()[0].closeCard();
						}
						else {
							Single_Draw.cardChangedList[0] = false;
							Single_Draw.mPlayer[0].getCard()[0].openCard();
						}
					}
				}
			});
			// Slots 1 to 4 repeat the slot 0 toggle, each using its own index into cardChangedList
			// and the hand.
			Single_Draw.mPlayer[0].getCard()[1].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!Single_Draw.isCardChangable) return;
					if(!Single_Draw.isCardChanged) {
						if(!Single_Draw.cardChangedList[1]) {
							Single_Draw.cardChangedList[1] = true;
							Single_Draw.mPlayer[0].getCard()[1].closeCard();
						}
						else {
							Single_Draw.cardChangedList[1] = false;
							Single_Draw.mPlayer[0].getCard()[1].openCard();
						}
					}
				}
			});
			Single_Draw.mPlayer[0].getCard()[2].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!Single_Draw.isCardChangable) return;
					if(!Single_Draw.isCardChanged) {
						if(!Single_Draw.cardChangedList[2]) {
							Single_Draw.cardChangedList[2] = true;
							Single_Draw.mPlayer[0].getCard()[2].closeCard();
						}
						else {
							Single_Draw.cardChangedList[2] = false;
							Single_Draw.mPlayer[0].getCard()[2].openCard();
						}
					}
				}
			});
			Single_Draw.mPlayer[0].getCard()[3].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!Single_Draw.isCardChangable) return;
					if(!Single_Draw.isCardChanged) {
						if(!Single_Draw.cardChangedList[3]) {
							Single_Draw.cardChangedList[3] = true;
							Single_Draw.mPlayer[0].getCard()[3].closeCard();
						}
						else {
							Single_Draw.cardChangedList[3] = false;
							Single_Draw.mPlayer[0].getCard()[3].openCard();
						}
					}
				}
			});
			Single_Draw.mPlayer[0].getCard()[4].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(!Single_Draw.isCardChangable) return;
					if(!Single_Draw.isCardChanged) {
						if(!Single_Draw.cardChangedList[4]) {
							Single_Draw.cardChangedList[4] = true;
							Single_Draw.mPlayer[0].getCard()[4].closeCard();
						}
						else {
							Single_Draw.cardChangedList[4] = false;
							Single_Draw.mPlayer[0].getCard()[4].openCard();
						}
					}
				}
			});
		}
		else {
			// With fewer than ten cards out, the next deal step is queued after timeDraw.
			Single_Draw.handler.postDelayed(Single_Draw.runnableInit5Cards, Single_Draw.timeDraw);
		}
	}
}
