/*
 * Draws one playing card as an Android view and places it in a RelativeLayout through leftMargin
 * and topMargin rather than through the view's own translation. The stored x, y, width and height
 * decide where it sits: resetLayout copies them into the layout params, and the move methods
 * update them either at once or at the end of an 800 ms slide. onDraw picks the back, joker or
 * face bitmap from value, sub and the open flag and scales it to the stored size, optionally
 * inside a coloured frame set up by renderCard.
 */
package com.ellalor.game.draw_poker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.ellalor.game.draw_poker.PPoker;
import com.ellalor.game.draw_poker.define.CardImage;

public class Card extends View{

    /**
     * Layout position in pixels within the parent; these shadow View's own coordinates, see setX
     * and getX.
     */
    private float x = 0;
    private float y = 0;
    /**
     * 0 selects the joker image; any other value picks a 1-based row of CardList, while sub picks
     * a 1-based column.
     */
    private int value = 0;
    private int sub =3;
    /**
     * True when the card is face up; ol_status is only stored and read back, never used in
     * drawing.
     */
    private boolean oc_status = false;
    private boolean ol_status = false;
    /**
     * Set while a slide animation runs; move requests made meanwhile are ignored.
     */
    private boolean mov_status = false;
    private float height = 0;
    private float width = 0;
    /**
     * When set, onDraw draws a border of frameColor, frameWidth pixels wide, around the image.
     */
    private boolean isRender = false;
    private int frameColor = 0;
    private float frameWidth  = 0;
    public boolean flag = false;
    /**
     * Slot index within a hand, -1 until setPositionOnTable is called.
     */
    private int positionOnTable = -1;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    private RelativeLayout.LayoutParams lp = null;

    /**
     * With zero width and height the layout params get zero size and onDraw draws nothing until a
     * size is set.
     */
    public Card(Context context) {
        super(context);
        value = 0;
        sub = 0;
        height = 0;
        width = 0;
        resetLayout();

    }

    public Card(Context context, float x,float y,float h,float w,int v,int s,boolean oc,boolean ol) {
        super(context);
        this.x = x;
        this.y = y;
        this.height = h;
        this.width = w;
        this.value = v;
        this.sub = s;
        this.oc_status = oc;
        this.ol_status = ol;
        resetLayout();
        // Cards start not clickable; attaching a click listener makes them clickable again.
        setClickable(false);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero size would give zero scale factors, so drawing is skipped.
        if(width==0||height == 0){
            return;
        }



        if(isRender){
            Log.d("Conror", "isRender");
            Paint mPaint = new Paint();
            mPaint.setColor(frameColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            Path frame = new Path();
            // The frame covers the image plus frameWidth on each side: width 60, height 90 and
            // frameWidth 4 give a rectangle from 0,0 to 67,97, matching the bounds renderCard
            // sets.
            RectF rect = new RectF(0,0,2*frameWidth+width-1,2*frameWidth+height-1);
            frame.addRoundRect(rect, 3, 3, Path.Direction.CCW);
            canvas.drawPath(frame, mPaint);
            Matrix matrix = new Matrix();
            // The scale factors come from the back image's size and are applied to whichever
            // bitmap is drawn.
            float scaleWidth = (width / CardImage.CloseCard.getWidth());
            float scaleHeight = (height / CardImage.CloseCard.getHeight());
            matrix.postScale(scaleWidth, scaleHeight);
            if (oc_status == false) {
                Bitmap resizeBitmap = Bitmap.createBitmap(CardImage.CloseCard, 0, 0,
                        CardImage.CloseCard.getWidth(), CardImage.CloseCard.getHeight(),
                        matrix, true);
                canvas.drawBitmap(resizeBitmap, frameWidth, frameWidth, null);
            }
            else {
                // The joker has its own picture, and in the 21-card pack ranks 10 to 13 sit in rows
                // 1 to 4 of CardList, as in the unframed drawing below.
                int row = (PPoker.IS_DRAW_POKER && PPoker.DrawType != 0 && this.value >= 10) ? this.value - 9 : this.value - 1;
                // For the joker row works out to -1 but is never used, because value 0 selects
                // JokerCard instead of indexing CardList.
                Bitmap face = (this.value == 0) ? CardImage.JokerCard : CardImage.CardList[row][sub - 1];
                Bitmap resizeBitmap = Bitmap.createBitmap(face, 0, 0, face.getWidth(), face.getHeight(),
                        matrix, true);
                canvas.drawBitmap(resizeBitmap, frameWidth, frameWidth, null);
            }

        }else {
            Matrix matrix = new Matrix();
            float scaleWidthOrg = (width / CardImage.CloseCard.getWidth());
            float scaleHeightOrg = (height / CardImage.CloseCard.getHeight());
            matrix.postScale(scaleWidthOrg, scaleHeightOrg);
            // Without a frame the image is drawn at the view's origin.
            if(PPoker.IS_DRAW_POKER){
                if(this.value == 0){
                    Log.d("Conror","load joker");
                    Bitmap resizeBitmap;
                    if(oc_status){
                        resizeBitmap = Bitmap.createBitmap(CardImage.JokerCard, 0, 0,
                                CardImage.JokerCard.getWidth(), CardImage.JokerCard.getHeight(),
                                matrix, true);
                    }else{
                        resizeBitmap = Bitmap.createBitmap(CardImage.CloseCard, 0, 0,
                                CardImage.CloseCard.getWidth(), CardImage.CloseCard.getHeight(),
                                matrix, true);
                    }

                    canvas.drawBitmap(resizeBitmap, 0, 0, null);
                }
                else{
                    if (oc_status == false) {
                        Log.d("Conror","load close card");
                        Bitmap resizeBitmap = Bitmap.createBitmap(CardImage.CloseCard, 0, 0,
                                CardImage.CloseCard.getWidth(), CardImage.CloseCard.getHeight(), matrix, true);
                        canvas.drawBitmap(resizeBitmap, 0, 0, null);
                    } else {
                        int tempVal = this.value;
                        Bitmap resizeBitmap;
                        Log.d("Conror","load card value "+value +" sub "+sub);
                        // With DrawType 0 every face maps straight to row value-1.
                        if (PPoker.DrawType == 0) {
                            resizeBitmap = Bitmap.createBitmap(CardImage.CardList[this.value - 1][sub - 1], 0, 0,
                                    CardImage.CardList[this.value - 1][sub - 1].getWidth(), CardImage.CardList[this.value - 1][sub - 1].getHeight(),
                                    matrix, true);
                        }
                        else {
                            // Ranks from 10 up drop by eight before the -1: value 10 gives tempVal
                            // 2 and row 1, value 13 gives row 4, the same rows as the framed
                            // branch.
                            if(this.value>=10){
                                tempVal = this.value-8;
                            }
                            resizeBitmap = Bitmap.createBitmap(CardImage.CardList[tempVal - 1][sub - 1], 0, 0,
                                    CardImage.CardList[tempVal - 1][sub - 1].getWidth(), CardImage.CardList[tempVal - 1][sub - 1].getHeight(),
                                    matrix, true);
                        }

                        canvas.drawBitmap(resizeBitmap, 0, 0, null);
                    }
                }

            }else{
                if(this.value == 0){
                    Log.d("Conror","load joker");
                    Bitmap resizeBitmap;
                    if(oc_status){
                        resizeBitmap = Bitmap.createBitmap(CardImage.JokerCard, 0, 0,
                                CardImage.JokerCard.getWidth(), CardImage.JokerCard.getHeight(),
                                matrix, true);
                    }else{
                        resizeBitmap = Bitmap.createBitmap(CardImage.CloseCard, 0, 0,
                                CardImage.CloseCard.getWidth(), CardImage.CloseCard.getHeight(),
                                matrix, true);
                    }

                    canvas.drawBitmap(resizeBitmap, 0, 0, null);
                }
                else{
                    if (oc_status == false) {
                        Log.d("Conror","load close card");
                        Bitmap resizeBitmap = Bitmap.createBitmap(CardImage.CloseCard, 0, 0,
                                CardImage.CloseCard.getWidth(), CardImage.CloseCard.getHeight(), matrix, true);
                        canvas.drawBitmap(resizeBitmap, 0, 0, null);
                    }
                    else {
                        Log.d("Conror","load card value "+value +" sub "+sub);
                        Bitmap resizeBitmap= Bitmap.createBitmap(CardImage.CardList[this.value - 1][sub - 1], 0, 0,
                                CardImage.CardList[this.value - 1][sub - 1].getWidth(), CardImage.CardList[this.value - 1][sub - 1].getHeight(),
                                matrix, true);



                        canvas.drawBitmap(resizeBitmap, 0, 0, null);
                    }
                }
            }
        }
    }

    public void setWidth(float w){
        this.width = w;
    }

    public void setHeight(float h){
        this.height = h;
    }


    /**
     * These override View.setX and View.getX, so they only store the margin position; the card
     * does not move until resetLayout runs.
     */
    public void setX(float px) {
        this.x = px;
    }

    public void setY(float py) {
        this.y = py;
    }
    public void setmHeight(int ph) {
        this.height = ph;
    }
    public void setmWidth(int pw) {
        this.width = pw;
    }
    public void setocStatus(boolean oc) {
        this.oc_status = oc;
        resetLayout();
    }
    public void setovStatus(boolean ol) {
        this.ol_status = ol;
    }



    public float getX() {
        return this.x;
    }
    public float getY() {
        return this.y;
    }
    public float getmHeight() {
        return this.height;
    }
    public float getmWidth() {
        return this.width;
    }
    public int getValue() {
        return this.value;
    }

    public void setValue(int value){
        this.value = value;
    }

    public void setSub(int subN){
        this.sub = subN;
    }

    public int getSub(){
        return this.sub;
    }

    public boolean getocStatus(){
        return oc_status;
    }

    public boolean getovStatus(){
        return ol_status;
    }

    public boolean getIsRender(){return isRender;}

    /**
     * ox and oy are ignored; the card jumps straight to the target.
     */
    public void moveCard(float ox, float oy, float llx, float lly) {

        x = llx;
        y = lly;
        resetLayout();
    }

    /**
     * The TranslateAnimation shifts the drawing by target minus origin from where the view
     * currently sits, so ox and oy should equal the current position: moving from 100,50 to
     * 300,400 slides by 200,350. Calls made while mov_status is set do nothing.
     */
    public void moveCardByAnimation(float ox, float oy, float llx, float lly){

        if(mov_status == false) {
            final float finalX=llx;
            final float finalY=lly;
            final AnimationSet animation = new AnimationSet(true);
            TranslateAnimation translateAnimation =
                    new TranslateAnimation(0, llx - ox, 0, lly - oy);
            translateAnimation.setDuration(800);
            animation.addAnimation(translateAnimation);


            animation.setAnimationListener(new Animation.AnimationListener() {
                                               public void onAnimationEnd(Animation anim) {
                                                   // Clearing the animation before updating the margins
                                                   // swaps the shifted drawing for the real position,
                                                   // so the card stays where the slide stopped.
                                                   clearAnimation();
                                                   setX(finalX);
                                                   setY(finalY);
                                                   resetLayout();
                                                   mov_status = false;

                                               }

                                               public void onAnimationRepeat(Animation animation) {

                                               }
                                               public void onAnimationStart(Animation animation) {

                                               }
                                           }

            );
            mov_status = true;
            this.startAnimation(animation);
        }
    }

    /**
     * Same slide as the four-argument form, but the new width and height take effect only after it
     * ends, so the card keeps its old size while moving.
     */
    public void moveCardByAnimation(float ox, float oy, float llx, float lly, final int width, final int height){

        if(mov_status == false) {
            final float finalX=llx;
            final float finalY=lly;
            final AnimationSet animation = new AnimationSet(true);
            TranslateAnimation translateAnimation =
                    new TranslateAnimation(0, llx - ox, 0, lly - oy);
            translateAnimation.setDuration(800);
            animation.addAnimation(translateAnimation);


            animation.setAnimationListener(new Animation.AnimationListener() {
                                               public void onAnimationEnd(Animation anim) {
                                                   clearAnimation();
                                                   setWidth(width);
                                                   setHeight(height);

                                                   setX(finalX);
                                                   setY(finalY);
                                                   resetLayout();
                                                   mov_status = false;

                                               }

                                               public void onAnimationRepeat(Animation animation) {

                                               }
                                               public void onAnimationStart(Animation animation) {

                                               }
                                           }

            );
            mov_status = true;
            this.startAnimation(animation);
        }
    }


    /**
     * Redraws only when the face state actually changes; closeCard works the same way in reverse.
     */
    public void openCard()
    {
        if(oc_status == false){
            oc_status = true;
            invalidate();

        }
    }

    public void closeCard(){
        if(oc_status == true){
            oc_status = false;
            invalidate();

        }
    }

    /**
     * With the frame on, the margins move up and left by frameWidth and the size grows by twice
     * frameWidth, so the image drawn at offset frameWidth stays at x,y: x 100, width 60 and
     * frameWidth 4 give leftMargin 96 and width 68. lp must already exist, which both constructors
     * ensure through resetLayout.
     */
    public void renderCard( int color ,float delta ,boolean isRender){
        this.frameColor = color;
        this.frameWidth = delta;
        this.isRender = isRender;
        if(isRender){
            lp.leftMargin = (int) (this.x - this.frameWidth);
            lp.topMargin = (int) (this.y - this.frameWidth);
            lp.height = (int)(this.height+this.frameWidth*2);
            lp.width = (int)(this.width +this.frameWidth*2);
        }
        else{
            lp.leftMargin = (int) this.x;
            lp.topMargin = (int) this.y;
            lp.height = (int)this.height;
            lp.width = (int)this.width;
        }
        setLayoutParams(lp);
    }

    public boolean getMov_Status(){
        return mov_status;
    }

    /**
     * Reuses the view's current params, which must be RelativeLayout params or null, or the cast
     * throws. It always writes the unframed bounds, so after a move a framed card has no border
     * room until renderCard is called again.
     */
    private void resetLayout(){
        lp = (RelativeLayout.LayoutParams)(getLayoutParams());
        if(lp == null){
            lp = new RelativeLayout.LayoutParams(
                    (int) this.width,
                    (int)this.height
            );
            lp.leftMargin = (int) this.x;
            lp.topMargin = (int) this.y;
        }
        else {
            lp.leftMargin = (int) this.x;
            lp.topMargin = (int) this.y;
            lp.height = (int)this.height;
            lp.width = (int)this.width;

        }
        setLayoutParams(lp);
    }

    public void setPositionOnTable(int position){
        positionOnTable = position;
    }

    public int getPositionOnTable(){
        return positionOnTable;
    }

    /**
     * Sets the position at once, like moveCard without its unused origin arguments.
     */
    public void setCardCord(float x, float y){
        this.x = x;
        this.y = y;
        resetLayout();
    }

}
