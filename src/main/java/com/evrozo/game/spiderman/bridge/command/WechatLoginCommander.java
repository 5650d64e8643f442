/*
 * Accepts the login command; execute takes no action and sends no reply.
 */
package com.evrozo.game.spiderman.bridge.command;

public  class WechatLoginCommander extends AbstractCommander {

    @Override
    public void execute() {
    }
}
