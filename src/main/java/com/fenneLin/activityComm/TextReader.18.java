package com.fenneLin.activityComm;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenneLin.data.DataListener;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreState;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.file.BookFileUtil;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.layout.BookmarkContent;
import com.fenneLin.layout.CachePager;
import com.fenneLin.layout.ChapterPager;
import com.fenneLin.layout.OnlineBookReader;
import com.fenneLin.util.AppLogger;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.views.BookEndView;
import com.fenneLin.views.DragView;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.TouchListener;

/**
 * The reading screen. One touch handler routes each gesture to overlays, the read-aloud controls,
 * auto-read, text selection or page turning, in that priority.
 */
@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements
        View.OnClickListener, View.OnTouchListener, DataListener, HeadlineListener,
        HttpCallback, DataArrivedListener, ProgressListener, TouchListener,
        PageScrollListener {
    private static final int clickTimeout;
    private static final int longPressTimeout;
    ReadAloudController mediaController;
    Dialog dialog;
    private RelativeLayout bottomBar;
    private ImageView bookmarkIcon;
    DragView dragView;
    String selectedText;
    BookmarkContent lastPageInfo;
    int savedChapter;
    int savedOffset;
    int savedPage;
    BookMeta.MBookSimpleInfo bookInfo;
    // minimum finger movement that counts as one adjustment step
    int moveStep;
    private TextView titleText;
    RelativeLayout topBarLayout;
    TextView progressText;
    private boolean selectingText;
    private int scrollState;
    String filePath;
    String bookCategory;
    private int adjustStarted;
    private int leftEdgeAction;
    private int rightEdgeAction;
    private int edgeWidth;
    private AutoPageTimer autoPager;
    private ReaderBottomPanel bottomPanel;
    BookmarkHelper bookmarkHelper;
    boolean breakFixState;
    boolean fixedBreakState;
    int currentChapter;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean tapPending;
    boolean isDragging;
    private boolean wasAnimating;
    /**
     * 0 means undecided, 1 vertical, 2 horizontal, and -1 means ignored for the rest of the
     * gesture.
     */
    private int gestureDirection;
    /**
     * 0 means normal paging, 1 the left edge, 2 the right edge, and -1 a touch that began in the
     * top band.
     */
    private int adjustMode;
    private int fullScreenOffset;
    ChapterHelper chapterHelper;
    PageCursor pageCursor;
    PageCursor backupCursor;
    public String bookName;
    public String bookAuthor;
    private int menuState = 0;
    boolean isDirty = false;
    private TextView tipView = null;
    boolean bookLoaded = false;
    boolean pageChanged = false;
    public String chapterTitle = "";
    /**
     * -1 means no chapter is pending.
     */
    int pendingChapter = -1;
    int bookStoreType = 0;
    private BookmarkContent chapterCache = new BookmarkContent();
    BookmarkContent currentPosition = null;
    boolean touchBlocked = false;
    Dialog popupDialog = null;
    boolean fullScreenActive = false;
    boolean forceIntercept = false;
    Handler uiHandler = new ReaderHandler(this, Looper.getMainLooper());
    boolean exitOnTap = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed;

        // Any touch cancels a pending message 12 and lifts the touch block before the guard below
        // is evaluated.
        if (uiHandler.hasMessages(12)) {
            uiHandler.removeMessages(12);
            touchBlocked = false;
        }

        // Because || binds looser than &&, forceIntercept alone lets the event through even when
        // the reader is blocked, not ready, empty, loading or paused. Otherwise all five
        // conditions must hold or the touch is left unconsumed.
        if (!(!touchBlocked
                && readerView.isReady()
                && pageCursor.getPageCount() > 0
                && !loading
                && !paused
                || forceIntercept)) {
            consumed = false;
            return consumed;
        }

        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            resetIdleTimer();
            if (ReaderPopup.isShowing())
                ReaderPopup.dismiss();
        }

        // Overlays are checked in this order, and the first one showing owns the gesture. A down
        // outside the active panel closes it and returns false. Inside the bottom panel or the TTS
        // panel the event is consumed here, while inside the auto-page panel it falls through to
        // the mode handling below.
        if (isBottomBarVisible()) {
            if (action == MotionEvent.ACTION_DOWN) {
                removeBottomBar();
                return false;
            }
        } else if (isAutoPageRunning()) {
            if (action == MotionEvent.ACTION_DOWN) {
                boolean coords = bottomPanel.contains((int) event.getRawX(), (int) event.getRawY());
                if (!coords) {
                    stopTtsPanel();
                    return false;
                }
            }
            return true;
        } else if (isTtsPanelShowing()) {
            if (action == MotionEvent.ACTION_DOWN) {
                boolean coords = bookmarkHelper.contains((int) event.getRawX(), (int) event.getRawY());
                if (!coords) {
                    stopSpeechPanel();
                    return false;
                }
            }
            return true;
        } else if (isAutoPagePanelShowing()) {
            if (action == MotionEvent.ACTION_DOWN) {
                if (!autoPager.contains((int) event.getRawX(), (int) event.getRawY())) {
                    stopAutoPage();
                    return false;
                }
            }
        } else if (exitOnTap) {
            if (action == MotionEvent.ACTION_UP) {
                toggleFullScreen(true);
            }
            return true;
        }

        if (hasMenu()) {
            // read-aloud gestures: vertical drag seeks, horizontal drag sets volume or speech rate
            float x = event.getX();
            float y = event.getY();

            if (action == MotionEvent.ACTION_DOWN) {
                lastX = x;
                lastY = y;
                downY = y;
                isDragging = false;
                tapPending = true;
                gestureDirection = 0;
                if (y <= fullScreenOffset) {
                    gestureDirection = -1;
                }

                if (v == readerView && isPanelOpen()) {
                    hideMenu();
                    return false;
                }

                uiHandler.removeMessages(1);
                // Message 1 carries a copy of the down event and is due at downTime +
                // longPressTimeout + clickTimeout. Moving past the slop or lifting the finger
                // removes it, so it fires only while the finger is held still.
                Message msg = Message.obtain(uiHandler, 1,
                        MotionEvent.obtain(event));
                uiHandler.sendMessageAtTime(msg,
                        event.getDownTime() + longPressTimeout + clickTimeout);

            } else if (action == MotionEvent.ACTION_MOVE) {
                // Once dragging has begun, further moves are consumed without any gesture
                // handling.
                if (isDragging) return true;

                boolean moved = false;
                float dx = x - lastX;
                float dy = y - lastY;

                if (tapPending) {
                    // The squared distance is compared with touchSlop as it stands. With touchSlop
                    // 16, a move of just over 4 px ends the pending tap and cancels the delayed
                    // message 1.
                    float dist = dx * dx + dy * dy;
                    if (dist > touchSlop) {
                        lastX = x;
                        lastY = y;
                        tapPending = false;
                        uiHandler.removeMessages(1);
                    }
                } else if (Math.abs(dx) >= moveStep || Math.abs(dy) >= moveStep) {
                    lastX = x;
                    lastY = y;
                    moved = true;
                }

                if (moved && gestureDirection != -1 && v == readerView) {
                    // A move counts as vertical only when |dx| < 0.84 |dy|, and as horizontal in
                    // the mirror case. The first qualifying move fixes gestureDirection, so one
                    // gesture cannot switch between seeking and volume or rate. An undecided
                    // gesture whose first step is diagonal is set to -1 and ignored until the next
                    // down.
                    if (Math.abs(dx) < Math.abs(dy) * 0.84 && (gestureDirection == 0 || gestureDirection == 1)) {
                        gestureDirection = 1;
                        mediaController.seekBy((int) dy, false);
                    } else if (Math.abs(dy) < Math.abs(dx) * 0.84 && (gestureDirection == 0 || gestureDirection == 2)) {
                        gestureDirection = 2;
                        if (downY > readerView.viewHeight / 3f) {
                            // below the top third the drag changes the media volume in percent
                            ReadAloudController controller = mediaController;
                            int delta = (int) dx;
                            int volume;
                            if (!controller.isActive()) {
                                volume = -1;
                            } else {
                                int maxVolume = controller.reader.audioManager.getStreamMaxVolume(3);
                                int streamVolume = controller.reader.audioManager.getStreamVolume(3);
                                // A volumePercent of -1 means not yet seeded. The first horizontal
                                // drag seeds it from the stream, e.g. level 7 of 15 gives 46, and
                                // later drags adjust that percent instead of re-reading the
                                // stream.
                                if (controller.reader.volumePercent == -1) {
                                    controller.reader.volumePercent = (int) (streamVolume * 100.0F / maxVolume);
                                }
                                if (delta > 0 && controller.reader.volumePercent < 100) {
                                    // Integer division turns pixels into percent steps toward
                                    // zero. With the reader's moveStep at 10, a 30 px drag adds 3
                                    // percent and a 9 px drag adds nothing. The result is clamped
                                    // to 0..100 and mapped back to a stream level, e.g. 49 of 15
                                    // gives 7.
                                    int step = delta / controller.reader.moveStep;
                                    controller.reader.volumePercent = step + controller.reader.volumePercent;
                                    if (controller.reader.volumePercent > 100) {
                                        controller.reader.volumePercent = 100;
                                    }
                                    int newVolume = (int) (controller.reader.volumePercent * maxVolume / 100.0F);
                                    controller.reader.audioManager.setStreamVolume(3, newVolume, 0);
                                } else if (delta < 0 && controller.reader.volumePercent > 0) {
                                    int step = delta / controller.reader.moveStep;
                                    controller.reader.volumePercent = step + controller.reader.volumePercent;
                                    if (controller.reader.volumePercent < 0) {
                                        controller.reader.volumePercent = 0;
                                    }
                                    int newVolume = (int) (controller.reader.volumePercent * maxVolume / 100.0F);
                                    controller.reader.audioManager.setStreamVolume(3, newVolume, 0);
                                }
                                volume = controller.reader.volumePercent;
                            }
                            if (volume != -1) {
                                showTipBar(1, "音量", String.format("%d%%", volume));
                            }
                        } else if (mediaController.adjustSpeakRate((int) dx)) {
                            int speed;
                            if (mediaController.getEngineType() == 2) {
                                speed = Config.ReaderSec.iXunfeiTtsSpeakRate / 2;
                            } else {
                                // For engine type 2 half the stored rate is shown. Otherwise the
                                // rate is mapped linearly so 0.5 gives 0 and 4.0 gives 100, e.g.
                                // 2.25 gives 50. The tip never shows less than 1.
                                speed = (int) ((Config.ReaderSec.iTtsSpeakRate - 0.5F) * 100.0F / 3.5F);
                            }
                            showTipBar(1, "语速", String.format("%d%%", speed <= 0 ? 1 : speed));
                        }
                    } else if (gestureDirection == 0) {
                        gestureDirection = -1;
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                uiHandler.removeMessages(1);
                showTipBar(-1);

                // On release a running seek is ended through onSoundPlayerError and playback
                // resumes. Otherwise a vertical drag commits its accumulated seek with seekBy(0,
                // true).
                if (mediaController.seeking) {
                    mediaController.onSoundPlayerError();
                    mediaController.resume();
                } else if (gestureDirection == 1) {
                    gestureDirection = 0;
                    mediaController.seekBy(0, true);
                }

                // A plain tap opens the popup menu unless it landed on the media control view.
                if (!isDragging && tapPending && !(mediaController != null && v == mediaController.controlView)) {
                    showPopupMenu(null, -1);
                }
            }
        } else if (readerView.isAutoReading()) {
            // === AUTO-READ RUNNING ===
            float x = event.getX();
            float y = event.getY();

            if (action == MotionEvent.ACTION_DOWN) {
                gestureDirection = 0;
                if (y <= fullScreenOffset) {
                    gestureDirection = -1;
                }
                tapPending = true;
                lastX = x;
                lastY = y;
            } else if (action == MotionEvent.ACTION_MOVE) {
                boolean moved = false;
                float dx = x - lastX;
                float dy = y - lastY;

                if (tapPending) {
                    float dist = dx * dx + dy * dy;
                    if (dist > touchSlop) {
                        lastX = x;
                        lastY = y;
                        tapPending = false;
                        moved = true;
                    }
                } else if (Math.abs(dx) >= 1.0f || Math.abs(dy) >= 1.0f) {
                    lastX = x;
                    lastY = y;
                    moved = true;
                }

                if (moved && v == readerView) {
                    if (gestureDirection == 0) {
                        if (Config.ReaderSec.iAutoReadType == 0 || Config.ReaderSec.iAutoReadType == 1) {
                            readerView.scrollAutoRead(dy);
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (v == readerView && tapPending) {
                    // In auto-read type 2 a tap in the bottom third calls
                    // changeAutoReadSpeed(true) and one in the top third calls it with false. The
                    // middle band pauses and opens the auto-read menu, as every tap does in the
                    // other types.
                    if (Config.ReaderSec.iAutoReadType == 2) {
                        if (y > readerView.viewHeight * 2 / 3) {
                            readerView.changeAutoReadSpeed(true);
                        } else if (y < readerView.viewHeight / 3) {
                            readerView.changeAutoReadSpeed(false);
                        } else {
                            readerView.pauseAutoRead();
                            showAutoReadMenu();
                        }
                    } else {
                        readerView.pauseAutoRead();
                        showAutoReadMenu();
                    }
                }
            }
        } else if (selectingText) {
            // === TEXT SELECTION ===
            if (v == readerView) {
                if (action == MotionEvent.ACTION_DOWN) {
                    float x = event.getX();
                    float y = event.getY();
                    // A down on the current selection keeps it and refreshes the menu, and a down
                    // anywhere else leaves selection mode.
                    if (readerView.hitSelection(x, y)) {
                        updateSelectionMenu(false);
                    } else {
                        exitSelection();
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    readerView.endSelection();
                    selectedText = readerView.getSelectedText();
                    updateSelectionMenu(true);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    readerView.dragSelection(event);
                }
            }
        } else {
            // === NORMAL READING MODE ===
            float x = event.getX();
            float y = event.getY();

            if (action == MotionEvent.ACTION_DOWN) {
                velocityTracker.addMovement(event);
                wasAnimating = readerView.isAnimating();
                readerView.handlePageTouch(event);

                lastX = x;
                lastY = y;
                tapPending = true;
                isDragging = false;
                adjustStarted = 0;
                adjustMode = 0;

                // An edge strip edgeWidth wide starts a setting adjustment only when an action is
                // configured for that side. A down in the top fullScreenOffset band overrides it
                // with -1.
                if (Config.ReaderSec.iPageEdgeEnable) {
                    if (x <= edgeWidth && leftEdgeAction != 0) {
                        adjustMode = 1;
                    } else if (x >= readerLayout.getWidth() - edgeWidth && rightEdgeAction != 0) {
                        adjustMode = 2;
                    }
                }
                if (y <= fullScreenOffset) {
                    adjustMode = -1;
                }

                uiHandler.removeMessages(1);
                Message msg = Message.obtain(uiHandler, 1,
                        MotionEvent.obtain(event));
                uiHandler.sendMessageAtTime(msg,
                        event.getDownTime() + longPressTimeout + clickTimeout);

            } else if (action == MotionEvent.ACTION_MOVE) {
                velocityTracker.addMovement(event);

                if (isDragging) return true;

                // In this branch the deltas are last minus current, the reverse of the menu
                // branch. A finger moving down gives a negative dy, so adjustSetting receives a
                // positive value.
                int dx = (int) (lastX - x);
                int dy = (int) (lastY - y);

                if (tapPending) {
                    int dist = dx * dx + dy * dy;
                    if (dist > touchSlop) {
                        lastX = x;
                        lastY = y;
                        tapPending = false;
                        uiHandler.removeMessages(1);

                        if (adjustMode == 0) {
                            if (Config.ReaderSec.iReadMode == 1) {
                                readerView.scrollPage(dy, event);
                            } else {
                                readerView.handlePageTouch(event);
                            }
                        } else {
                            // On leaving the slop in an edge strip, a mostly vertical move starts
                            // the adjustment with a zero step, unless a page turn is running. A
                            // mostly horizontal move drops back to normal mode, and paging then
                            // resumes on the next move event.
                            if (!(Math.abs(dy) < Math.abs(dx) * 0.84)) {
                                if (!readerView.isTurningPage()) {
                                    adjustSetting(0);
                                } else {
                                    adjustMode = 0;
                                }
                            } else {
                                adjustMode = 0;
                            }
                        }
                    }
                } else if (adjustMode != 0 && !readerView.isTurningPage()) {
                    // Adjustment steps are applied only while the finger stays inside the strip it
                    // started in and has moved at least moveStep vertically. Outside the strip the
                    // position is tracked without adjusting.
                    if (adjustMode == 1 && x <= edgeWidth) {
                        if (Math.abs(dy) >= moveStep) {
                            lastX = x;
                            lastY = y;
                            adjustSetting(-dy);
                        }
                    } else if (adjustMode == 2 && x >= readerLayout.getWidth() - edgeWidth) {
                        if (Math.abs(dy) >= moveStep) {
                            lastX = x;
                            lastY = y;
                            adjustSetting(-dy);
                        }
                    } else {
                        lastX = x;
                        lastY = y;
                    }
                } else if (Math.abs(dx) > 0 || Math.abs(dy) > 0) {
                    lastX = x;
                    lastY = y;
                    if (Config.ReaderSec.iReadMode == 1) {
                        readerView.scrollPage(dy, event);
                    } else {
                        readerView.handlePageTouch(event);
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (adjustMode != 0) {
                    showTipBar(-1);
                }

                // Each break from this labelled block skips the remaining tap handling but still
                // reaches velocityTracker.clear().
                tapHandled:
                if (!isDragging) {
                    if (tapPending) {
                        uiHandler.removeMessages(1);

                        if (exitOnTap) {
                            toggleFullScreen(true);
                        } else if (readerView.atBookEnd) {
                            boolean clicked = readerView.hitEndPageLink((int) event.getX(), (int) event.getY());
                            if (clicked) {
                                if (BookEndView.hasBookDetail(bookInfo)) {
                                    openBookDetail(bookName);
                                }
                            } else {
                                readerView.nextPage(true);
                            }
                        } else if (readerView.isTurningPage()) {
                            readerView.handlePageTouch(event);
                        } else if (!readerView.handleLinkTap(event)) {
                            if (readerView.chargeState > 0) {
                                int region = readerView.hitChargeButton((int) event.getX(), (int) event.getY());
                                if (region == 1) {
                                    // Store type 3 routes purchases through OnlineBookReader, and
                                    // every other type goes through CachePager.
                                    if (bookStoreType == 3) {
                                        openPayPage();
                                        break tapHandled;
                                    }
                                    startActivity(new Intent(this, Cmcc_PrepareCharge_v2.class));
                                    break tapHandled;
                                }
                                if (region == 2) {
                                    if (bookStoreType == 3) {
                                        OnlineBookReader.getInstance().buyCurrentChapter();
                                        addToBookshelf(false);
                                        break tapHandled;
                                    }
                                    CachePager.getInstance().buyCurrentChapter(true);
                                    addToBookshelf(false);
                                    break tapHandled;
                                }
                                if (readerView.hitBuyWholeButton((int) event.getX(), (int) event.getY())) {
                                    if (bookStoreType == 3) {
                                        OnlineBookReader.getInstance().buyWholeBook(BookStoreState.bookId);
                                        break tapHandled;
                                    }
                                    CachePager.getInstance().buyWholeBook();
                                    addToBookshelf(false);
                                    break tapHandled;
                                }
                                if (readerView.hitTopBarArea((int) event.getX(), (int) event.getY())) {
                                    topBarLayout.performClick();
                                    break tapHandled;
                                }
                                if (readerView.hitReservedArea((int) event.getX(), (int) event.getY())) {
                                    break tapHandled;
                                }
                                if (readerView.hitMenuArea((int) event.getX(), (int) event.getY())) {
                                    toggleFullScreen(true);
                                    break tapHandled;
                                }
                            } else if (readerView.hitMenuArea((int) event.getX(), (int) event.getY())) {
                                toggleFullScreen(true);
                                break tapHandled;
                            }
                            if (Config.ReaderSec.iReadMode == 1) {
                                if (Config.ReaderSec.iMovePageAction == 1) {
                                    if (event.getRawX() > readerView.getWidth() / 2) {
                                        readerView.nextPage(false);
                                    } else {
                                        readerView.prevPage(true, false);
                                    }
                                } else if (Config.ReaderSec.iMovePageAction == 2) {
                                    if (event.getRawY() > readerView.getHeight() / 2) {
                                        readerView.nextPage(false);
                                    } else {
                                        readerView.prevPage(true, false);
                                    }
                                } else if (Config.ReaderSec.iMovePageAction == 3) {
                                    if (readerView.isInNextPageArea((int) event.getRawX(), (int) event.getRawY())) {
                                        readerView.nextPage(false);
                                    } else {
                                        readerView.prevPage(true, false);
                                    }
                                } else if (Config.ReaderSec.iMovePageAction == 4) {
                                    // Mode 4 uses screen coordinates, e.g. on a 1000x1800 view: y
                                    // > 1200 with x < 800 turns forward, y < 600 with x > 200
                                    // turns back, and any other tap does nothing.
                                    if (event.getRawY() > readerView.getHeight() * 2 / 3
                                            && event.getRawX() < readerView.getWidth() * 4 / 5) {
                                        readerView.nextPage(false);
                                    } else if (event.getRawY() < readerView.getHeight() / 3
                                            && event.getRawX() > readerView.getWidth() / 5) {
                                        readerView.prevPage(true, false);
                                    }
                                } else if (Config.ReaderSec.iMovePageAction == 5) {
                                    readerView.nextPage(false);
                                }
                            } else {
                                readerView.handlePageTouch(event);
                            }
                        }
                    } else if (adjustMode == 0) {
                        if (Config.ReaderSec.iReadMode == 1) {
                            // The velocity is in pixels per second, capped at maxFlingVelocity.
                            // Only a speed above minFlingVelocity flings, and slower releases
                            // settle the scroll in place.
                            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            int yVel = (int) velocityTracker.getYVelocity();
                            if (Math.abs(yVel) > minFlingVelocity) {
                                readerView.fling(yVel, event);
                            } else {
                                readerView.settleScroll(event);
                            }
                        } else {
                            readerView.handlePageTouch(event);
                        }
                    }
                }

                velocityTracker.clear();
            }
        }

        return true;
    }

    @Override
    public void onUpdate(int what, int arg1, int arg2, Object obj) {
        if (what == 99999) {
            // The percentage is arg2 of arg1. When arg1 is 0 or less it shows 0 and never divides,
            // e.g. 500000 of 2000000 shows 25%.
            showProgressDialog("正在下载书籍...", (arg1 > 0 ? (int) (arg2 / (double) arg1 * 100.0D) : 0)
                    + "%/" + BookFileUtil.formatSize((long) arg1));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isReaderVisible() && Config.ReaderSec.iFullScreen) {
            // Regaining focus in full-screen hides the bars with no delay, and only if full screen
            // is not already active. Losing focus calls toggleMenu(true).
            if (hasFocus && !fullScreenActive) {
                scheduleFullscreenHide(true, 0L);
                readerView.fullScreenState = 1;
            } else if (!hasFocus) {
                toggleMenu(true);
            }
        }
    }

    public final int getBookStoreType() {
        return bookStoreType;
    }

    public final void jumpToCurrentPage() {
        BookmarkContent bookmarkContent;
        bookmarkContent = buildPageInfo(
                false,
                new Object[0]);
        setPosition(
                bookmarkContent.chapterIndex,
                bookmarkContent.offset);
    }

    @Override
    public final void onMenuShown() {
        // Only the first showing moves the state from 0 to 1, and any later state is kept.
        if (this.menuState == 0) {
            this.menuState = 1;
        }
    }

    @Override
    public final void showMenuEditTip() {
        AppLogger.debug("+++++++++++++++++++++++++");
        this.isDirty = true;
        showTipBar(
                3,
                "\u4e2a\u6027\u83dc\u5355",
                "(\u957f\u6309\u83dc\u5355\u9879\u8fdb\u5165\u7f16\u8f91\u6a21\u5f0f)\n\n\u5355\u51fb\u83dc\u5355\u53ef\u4e0a\u4e0b\u4ea4\u6362\n\u957f\u6309\u62d6\u52a8\u53ef\u8c03\u6574\u4f4d\u7f6e");
    }

    public final boolean isReadAloudReady() {
        return mediaController != null;
    }

    public final Boolean checkBookState() {
        return ChapterPager.getInstance().checkBook(
                filePath,
                bookCategory);
    }

    public final void checkChargePage() {
        if (!touchBlocked && readerView.chargeState <= 0 && readerView.isTurningPage()) {
        }
    }

    public final void quitReader() {
        // Message 13 is removed first so it cannot fire while the reader is closing.
        uiHandler
                .removeMessages(13);
        // A change to the line-break repair setting asks before leaving, and the dialog listener
        // handles the result. Otherwise the main activity is started only when no instance exists,
        // so the reader does not close into an empty task.
        if (breakFixState != fixedBreakState) {
            DialogBuilder.create(
                    this,
                    true)
                    .setMessage("\u60a8\u5bf9\u672c\u4e66\u8fdb\u884c\u4e86\u9519\u8bef\u65ad\u884c\u4fee\u590d\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u9700\u8981\u4fdd\u5b58\u4fee\u590d\u7ed3\u679c\uff1f")
                    .setFullScreen(Config.ReaderSec.iFullScreen)
                    .setButtons(
                            "\u4fdd\u5b58",
                            "\u653e\u5f03",
                            new String[0])
                    .setButtonColors(
                            -1,
                            -2302756)
                    .show()
                    .setOnButtonClickListener(new TextReaderFinishCheckListener(
                            this));
        } else {
            if (shouldShowGuide()) {
            } else {
                if (MainSlidingActivity.getInstance() == null)
                    startActivity(new Intent(
                            this,
                            MainSlidingActivity.class));
                finish();
            }
        }
    }

    public final void reloadCurrentChapter() {
        // The chapter index is read before clearCache and then used to reload, re-lay out and
        // redraw that same chapter.
        currentChapter = readerView.getReadPosition().chapterIndex;
        readerView.clearCache();
        readerView.loadChapter(currentChapter);
        readerView.relayout();
        readerView.refresh();
    }

    @Override
    public final void dismissPopupDialog() {
        // Clearing the reference after dismiss makes a repeated call do nothing.
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    /**
     * Returns true only when a dialog existed and was dismissed by this call.
     */
    protected final boolean dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            return true;
        }
        return false;
    }
}
