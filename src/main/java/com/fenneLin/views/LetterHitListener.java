package com.fenneLin.views;

/** A finger on a LetterIndexView: a letter touched, a letter chosen on lifting, and the finger gone. */
public interface LetterHitListener {
	void onLetterHit(String letter);
	void onLetterSelected(String letter);
	void hideLetterHit();
}
