/*
 * Runs the server probe for a URL enrollment off the main thread and routes the outcome back into
 * EnrollmentForm2. doInBackground asks the HTTP checker first and the deployment checker only if
 * that fails. onPostExecute then enrolls the model unchanged, enrolls a copy with one flag
 * cleared, or reports through onResult. Each stage acts only while this task is still the form's
 * urlCheckTask.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.os.AsyncTask;

import com.google.common.base.Optional;

import org.jetbrains.annotations.Nullable;

class EnrollmentFormUrlCheck extends AsyncTask<Void, Void, ServerType> {
    /**
     * Only affects the deployment-server outcome, where it makes the task report the result
     * instead of enrolling.
     */
    private final boolean reportOnly;
    final EnrollmentForm2 enrollmentForm;
    private final EnrollmentModel enrollmentModel;

    EnrollmentFormUrlCheck(EnrollmentForm2 enrollmentForm, EnrollmentModel enrollmentModel, boolean reportOnly) {
        this.enrollmentForm =enrollmentForm;
        this.enrollmentModel = enrollmentModel;
        this.reportOnly = reportOnly;
    }

    @Override
    protected void onPreExecute() {
        // only the most recently started check notifies the callbacks
        if (enrollmentForm.urlCheckTask.equals(this)) {
            enrollmentForm.callbacks.onStartValidateUrl();
        }
    }

    @Nullable
    @Override
    protected ServerType doInBackground(final Void... params) {
        ServerType check;

        // A superseded task or a null model skips both network probes and yields UNKNOWN.
        if (enrollmentForm.urlCheckTask.equals(this) && Optional.fromNullable(enrollmentModel).isPresent()) {
            if (enrollmentForm.httpServerChecker.isHttpServer(enrollmentModel)) {
                check = ServerType.HTTP_SERVER;
            } else if (enrollmentForm.deploymentServerChecker.isDeploymentServer(enrollmentModel)) {
                check = ServerType.DEPLOYMENT_SERVER;
            } else {
                check = ServerType.UNKNOWN;
            }
        } else {
            check = ServerType.UNKNOWN;
        }

        return check;
    }

    @Override
    protected void onPostExecute(@Nullable ServerType serverType) {
        enrollmentForm.logger.debugf("[EnrollmentForm.CheckUrl][onPostExecute] server type? %s", serverType);
        if (enrollmentForm.urlCheckTask.equals(this)) {
            enrollmentForm.callbacks.onEndValidateUrl();

            // For an HTTP server, the unchanged model still has its URL flag set, so doEnroll
            // takes its URL branch.
            if (serverType == ServerType.HTTP_SERVER) {
                enrollmentForm.enrollIfValid(enrollmentModel);
            } else if (serverType == ServerType.DEPLOYMENT_SERVER) {
                // The input is not an HTTP server URL, so it is no longer treated as one
                EnrollmentModel model = new EnrollmentModelBuilder(enrollmentModel)
                        .withUrlValid(false)
                        .build();
                if (reportOnly) {
                    enrollmentForm.callbacks.onResult(false, model);
                } else {
                    enrollmentForm.enrollIfValid(model);
                }
            } else {
                // For neither server type, the host-name flag is cleared. The model is enrolled
                // only if it also counts as an enrollment ID; otherwise it is reported as a failed
                // result.
                EnrollmentModel model = new EnrollmentModelBuilder(enrollmentModel)
                        .withHostNameValid(false)
                        .build();

                if (model.isEnrollmentId()) {
                    enrollmentForm.enrollIfValid(model);
                } else {
                    enrollmentForm.callbacks.onResult(false, model);
                }
            }
        }
    }
}
