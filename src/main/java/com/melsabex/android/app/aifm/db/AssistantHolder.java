/*
 * Holds one AssistantController, created when the class loads and shared through a static field.
 */
package com.melsabex.android.app.aifm.db;

import com.melsabex.android.app.aifm.assistant.AssistantController;

/**
 * 提供一个共享的 AssistantController 实例
 */
public abstract class AssistantHolder {

	public static final AssistantController assistant = new AssistantController();
}
