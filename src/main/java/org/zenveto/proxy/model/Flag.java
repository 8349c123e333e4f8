package org.zenveto.proxy.model;

/**
 * The game's switches a bot may turn on: complete map information and user input.
 */
public enum Flag {
  COMPLETE_MAP_INFORMATION, USER_INPUT
}
