package com.sydato.models;

/**
 * Base of the responses of the user-account API; it carries no fields of its own.
 */
public class ServerResponseImpl {
}
