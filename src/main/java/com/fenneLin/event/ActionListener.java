package com.fenneLin.event;

/** Receives an action of a shelf view: its id and the values that go with it. */
public interface ActionListener {
    void onAction(int actionId, Object... args);
}
