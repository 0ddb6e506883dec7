/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushCommandMessage (the vendor's SDK
 * is not served): the result of a command such as "register", with its arguments.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String command;
	private final ArrayList<String> commandArguments;

	public MiPushCommandMessage(String command, List<String> commandArguments) {
		this.command = command;
		this.commandArguments = commandArguments == null ? null : new ArrayList<String>(commandArguments);
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + command + ", arguments=" + commandArguments + "}";
	}
}
