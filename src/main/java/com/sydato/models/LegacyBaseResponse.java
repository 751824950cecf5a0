package com.sydato.models;

/**
 * Base of the responses of the legacy API; it carries no fields of its own.
 */
public class LegacyBaseResponse {
}
