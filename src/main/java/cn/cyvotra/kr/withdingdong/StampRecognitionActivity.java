/*
 * Shows a full-screen translucent stamp image and checks whether three fingers on the screen form
 * a triangle whose sides fall within stored ranges. onTouchEvent records up to three pointer
 * positions in parallel slot arrays. When the third finger lands, it computes the three side
 * lengths in pixels and hands them to TouchDistance_Valid_Check, which converts them to
 * millimetres and compares them with six bounds from Utils.loadDistance. A mismatch shakes the
 * stamp image; a match plays a zoom animation once and then finishes with RESULT_OK. Tapping the
 * close image finishes without setting a result.
 */
package cn.cyvotra.kr.withdingdong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.cyvotra.kr.withdingdong.util.Utils;

//마이 스템프 실행
public class StampRecognitionActivity extends Activity {
    Context m_cContext;

    ImageView m_iv_stamp_img_touch, m_iv_stampclose;

    /**
     * Slot i holds the x,y of pointer index i while that finger is down. Lifted fingers zero their
     * slot, so a stale slot reads as (0,0).
     */
    int[] m_nPosX = new int[3];
    int[] m_nPosY = new int[3];
    /**
     * Triangle sides: [0] joins slot 0 and slot 1, [1] joins slot 1 and slot 2, [2] joins slot 2
     * and slot 0. They are filled in pixels here, then overwritten in millimetres by
     * TouchDistance_Valid_Check.
     */
    int[] m_nDistance = new int[3];
    // 인증 애니메이션이 이미 시작되었는지 여부
    boolean m_bOverLap = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //- 액션 바제거
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and this theme take effect because both come before setContentView;
        // requesting a window feature after content has been set throws.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        setContentView(R.layout.activity_stamprecognition);

        m_cContext = this;

        InitView();
    }

    void InitView() {
        m_iv_stamp_img_touch = (ImageView) findViewById(R.id.iv_stamp_img_touch);
        m_iv_stampclose = (ImageView) findViewById(R.id.iv_stampclose);
        m_iv_stampclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nAction = event.getAction();

        // Masking drops the pointer-index bits so that multi-finger events compare equal to the
        // plain ACTION_ constants.
        switch (nAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // -한 개의 손가락이 터치 되었을 경우
                int nX = (int) event.getX();
                int nY = (int) event.getY();
                m_nPosX[0] = nX;
                m_nPosY[0] = nY;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                break;
            }

            case MotionEvent.ACTION_UP: {
                // -한 개의 손가락이 터치가 해제되었을 경우 초기화 한다
                for (int i = 0; i < 3; i++) {
                    m_nPosX[i] = 0;
                    m_nPosY[i] = 0;
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // -터치가 취소되었을 경우 역시 위와 동일하게 초기화 한다
                for (int i = 0; i < 3; i++) {
                    m_nPosX[i] = 0;
                    m_nPosY[i] = 0;
                }

                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                Utils.out("@@@=================Mul Touch==========>" + event.getPointerCount());
                // -멀티터치의 pointer정보들은 ACTION_POINTER_DOWN 으로 들어오게 된다
                // 인덱스 정보는 그대로 이용하되 마스크를 통해 따로 분리해 준다
                final int nPointerIndex = (nAction & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // -pointer의 ID값 및 해당 터치의 좌표 정보를 얻어내고
                // The pointer index is used both for getX/getY and as the slot number.
                int nX = (int) event.getX(nPointerIndex);
                int nY = (int) event.getY(nPointerIndex);

                boolean bError = false;
                try {
                    // A pointer index of 3 or more has no slot in the three-element arrays; the
                    // exception is caught and the event is reported as unhandled.
                    m_nPosX[nPointerIndex] = nX;
                    m_nPosY[nPointerIndex] = nY;
                } catch (Exception e) {
                    bError = true;
                    e.printStackTrace();
                }

                if (bError)
                    return false;

                Utils.out("@@@@@@@@@@@@=================Touch Point Total=====@@@@@@@@@@@@@======>" + event.getPointerCount());
                // Evaluation runs only on the pointer-down event that brings the count to exactly
                // three.
                if (event.getPointerCount() == 3) {
                    // -거리를 구해봅니다
                    for (int i = 0; i < m_nPosX.length; i++) {
                        int nNextNum = i + 1;
                        // Wrapping to 0 makes the last side close the triangle, e.g. i=2 pairs
                        // slot 2 with slot 0.
                        if (nNextNum >= m_nPosX.length)
                            nNextNum = 0;

                        int nX_abs = Math.abs(m_nPosX[i] - m_nPosX[nNextNum]);
                        int nY_abs = Math.abs(m_nPosY[i] - m_nPosY[nNextNum]);
                        // Euclidean length: slots (0,0) and (30,40) give sqrt(900+1600) = 50 px.
                        m_nDistance[i] = (int) Math.sqrt(Math.pow(nX_abs, 2) + Math.pow(nY_abs, 2));
                    }

                    if (!TouchDistance_Valid_Check()) {
                        Animation ani_Shake = AnimationUtils.loadAnimation(this, R.anim.ani_shake);
                        m_iv_stamp_img_touch.startAnimation(ani_Shake);
                        return false;
                    } else {
                        // Once the success animation has started, further valid triangles are
                        // ignored; the flag is never reset, so this path finishes the activity at
                        // most once.
                        if (m_bOverLap)
                            return false;

                        m_bOverLap = true;
                        Animation cZoomLittleOut = AnimationUtils.loadAnimation(this, R.anim.zoom_little_out);
                        m_iv_stamp_img_touch.startAnimation(cZoomLittleOut);
                        cZoomLittleOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The result is set and the activity closed 500 ms after the zoom
                                // animation ends.
                                Handler cHandler = new Handler();
                                cHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }, 500);
                            }
                        });
                    }
                }

                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // -멀티터치 된 손가락이 떼어졌을 경우 그 손가락의 좌표만 초기화 한다
                final int nUpIndex = (nAction & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // A lifted pointer index of 3 or more has no slot and is ignored.
                if (nUpIndex < m_nPosX.length) {
                    m_nPosX[nUpIndex] = 0;
                    m_nPosY[nUpIndex] = 0;
                }
                break;
            }
        }
        // -view자체적으로 다른터치 이벤트들을 처리할 수 있도록 리턴해 주는게 좋다
        return super.onTouchEvent(event);
    }

    //---------------------------------------------------------------------------------
    boolean TouchDistance_Valid_Check() {
        // Each flag becomes true only if its side lies inside its inclusive range.
        boolean[] bDistance_Check = new boolean[3];
        //- 거리 변환값을 가져옴
        // - 1mm에 해당하는 픽셀 값으로 나누어 mm 단위로 변환
        float fPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, getResources().getDisplayMetrics());
        // Integer division truncates: at 10 px per mm, 50 px gives 5 mm and 59 px also gives 5.
        // These writes replace the pixel values in m_nDistance.
        m_nDistance[0] = (int) (m_nDistance[0] / fPx);
        m_nDistance[1] = (int) (m_nDistance[1] / fPx);
        m_nDistance[2] = (int) (m_nDistance[2] / fPx);

        // The six values are read as inclusive [min,max] pairs in millimetres: entries 0–1 for
        // side AB, 2–3 for BC, 4–5 for CA.
        int[] nDistance = Utils.loadDistance(m_cContext);
        int[] nAB = {nDistance[0], nDistance[1]};
        //AB
        if (nAB[0] <= m_nDistance[0] && m_nDistance[0] <= nAB[1])
            bDistance_Check[0] = true;

        //BC
        int[] nBC = {nDistance[2], nDistance[3]};
        if (nBC[0] <= m_nDistance[1] && m_nDistance[1] <= nBC[1])
            bDistance_Check[1] = true;

        //CA
        int[] nCA = {nDistance[4], nDistance[5]};
        if (nCA[0] <= m_nDistance[2] && m_nDistance[2] <= nCA[1])
            bDistance_Check[2] = true;

        // All three sides must pass; a single side out of range fails the whole triangle.
        if (bDistance_Check[0] && bDistance_Check[1] && bDistance_Check[2])
            return true;
        else
            return false;
    }

}
