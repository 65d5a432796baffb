/*
 * Bundles one action with the response it produced and the project information, all held as final
 * references set at construction.
 */
package com.selberix.android.videorecsdk.operation.api;

import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * Action 响应数据
 */
public class OperationResult {
	
	/** 动作数据 */
	private final Action action;
	
	/** 动作产生的响应数据 */
	private final Response actionResponse;
	
	/** 工程信息 */
	private final ProjectInfo projectInfo;

	/**
	 * Any of the three arguments may be null, since no check is made.
	 */
	public OperationResult(Action action, Response actionResponse, ProjectInfo projectInfo) {
		this.action = action;
		this.actionResponse = actionResponse;
		this.projectInfo = projectInfo;
	}

	public Action getAction() {
		return action;
	}

	public Response getActionResponse() {
		return actionResponse;
	}

	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}
}
