package com.fenneLin.helper;

/** Answers to the reader's prompts come back as a menu action. */
public interface OnPromptListener
{
	void handleMenuAction(int action);
}
