/*
 * Deals the opening ten cards one per step, alternating between the local player and the rival, by
 * running on a handler and reposting itself until the deal is done. All shared state is the
 * statics imported from ServerActivity_Draw, and countRunnable is both the pack index of the next
 * card and the selector of hand and slot. After the tenth card the step stops reposting, posts the
 * notice text and the ante step, and gives the local player's five cards tap handlers for marking
 * exchanges.
 */
package com.ellalor.game.draw_poker.server;

import static com.ellalor.game.draw_poker.server.ServerActivity_Draw.*;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ellalor.game.draw_poker.define.Define;

class Init5CardsRunnable implements Runnable{
    @Override
    public void run() {
        letBetFlag = 0;
        // A Handler built without arguments uses the looper of the thread running this step; while
        // firstTurn is set, every dealing step posts runnableLetBet again.
        Handler betHandler = new Handler();
        if (firstTurn){
            betHandler.post(runnableLetBet);
        }
        Log.d(TAG, "init5Cards post(letBet)");

        // Even indices go to the local player and odd ones to the rival, each into slot
        // countRunnable/2: index 6 lands in player 0's slot 3 and index 7 in the rival's slot 3,
        // so indices 0 to 9 fill slots 0 to 4 of both hands.
        if (countRunnable%2 == 0 ){
            Log.d("init5Cards", "my card value "+ mPackOfCards[countRunnable].getValue());
            // The local card is turned face up before it slides from the pack position
            // cardCoords[0] to its slot, and the four-argument move keeps its current size.
            mPackOfCards[countRunnable].openCard();
            mPackOfCards[countRunnable].moveCardByAnimation(
                    cardCoords.get(0).x,
                    cardCoords.get(0).y,
                    player1Coords.get(countRunnable/2).x,
                    player1Coords.get(countRunnable/2).y);
            mPlayer[0].getCard()[countRunnable/2] = mPackOfCards[countRunnable];
            mPlayer[0].getCard()[countRunnable/2].setPositionOnTable(countRunnable/2);
            // Until the deal ends this listener does nothing, so taps on a dealt card have no
            // effect.
            mPlayer[0].getCard()[countRunnable/2].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            dealCardNumber++;

        } else {
            Log.d("init5Cards", "rival's card value "+ mPackOfCards[countRunnable].getValue());
            // The rival's card stays face down, and the six-argument move resizes it to
            // Define.CardWidth by Define.CardHeight only when the slide ends.
            mPackOfCards[countRunnable].moveCardByAnimation(
                    cardCoords.get(0).x,
                    cardCoords.get(0).y,
                    player2Coords.get(countRunnable/2).x,
                    player2Coords.get(countRunnable/2).y,
                    Define.CardWidth, Define.CardHeight);
            mPlayer[1].setCard(countRunnable/2, mPackOfCards[countRunnable]);
            mPlayer[1].getCard()[countRunnable/2].setPositionOnTable(countRunnable/2);
        }
        countRunnable++;



        // After index 9 is dealt countRunnable is 10; it is set back to 9, the last dealt index,
        // and no further step is posted, which ends the chain.
        if(countRunnable >= 10){
            countRunnable = 9;
            handler.post(runnableSetNoticeText1);
            handler.postDelayed(runnablePlaceAnte, 500);
            // Each of the five listeners acts only while isCardChangable is set and isCardsChanged
            // is not; a tap flips that slot's cardChangedList entry and shows the card face down
            // when marked and face up when unmarked, so a second tap undoes the mark.
            mPlayer[0].getCard()[0].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isCardChangable && !isCardsChanged) {
                                if (!cardChangedList[0]) {
                                    cardChangedList[0] = true;
                                    mPlayer[0].getCard()[0].closeCard();
                                } else {
                                    cardChangedList[0] = false;
                                    mPlayer[0].getCard()[0].openCard();
                                }
                            }
                        }
                    });
            mPlayer[0].getCard()[1].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isCardChangable && !isCardsChanged) {
                                if (!cardChangedList[1]) {
                                    cardChangedList[1] = true;
                                    mPlayer[0].getCard()[1].closeCard();
                                } else {
                                    cardChangedList[1] = false;
                                    mPlayer[0].getCard()[1].openCard();
                                }
                            }
                        }
                    });
            mPlayer[0].getCard()[2].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isCardChangable && !isCardsChanged) {
                                if (!cardChangedList[2]) {
                                    cardChangedList[2] = true;
                                    mPlayer[0].getCard()[2].closeCard();
                                } else {
                                    cardChangedList[2] = false;
                                    mPlayer[0].getCard()[2].openCard();
                                }
                            }
                        }
                    });
            mPlayer[0].getCard()[3].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isCardChangable && !isCardsChanged) {
                                if (!cardChangedList[3]) {
                                    cardChangedList[3] = true;
                                    mPlayer[0].getCard()[3].closeCard();
                                } else {
                                    cardChangedList[3] = false;
                                    mPlayer[0].getCard()[3].openCard();
                                }
                            }
                        }
                    });
            mPlayer[0].getCard()[4].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isCardChangable && !isCardsChanged){
                                if(!cardChangedList[4]){
                                    cardChangedList[4] = true;
                                    mPlayer[0].getCard()[4].closeCard();
                                }else{
                                    cardChangedList[4] = false;
                                    mPlayer[0].getCard()[4].openCard();
                                }
                            }
                        }
                    }
            );



        } else {
            // Cards remain, so the next one is dealt after timeDraw milliseconds.
            handler.postDelayed(runnableInit5Cards, timeDraw);


        }

    }
}
