package com.almefen.commom.event;

/**
 * An event posted through EventBus; subscribers tell events apart by code.
 */
public class EventMessage<T> {
    public int code;
}
