package com.cybezo.folderlist.trash;

import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;

/**
 * The company list could not be loaded: the page shows the error (the task then goes on with no
 * companies).
 */
class TrashExternalFragment$TrashPresenter$1$1 implements ExceptionHandleCallBack
{
	final TrashExternalFragment$TrashPresenter$1 task;

	TrashExternalFragment$TrashPresenter$1$1(TrashExternalFragment$TrashPresenter$1 task)
	{
		this.task = task;
	}

	@Override
	public boolean handleException(NetworkException exception)
	{
		task.presenter.showNetworkError(exception);
		return true;
	}
}
