/*
 * Job whose doWork unconditionally throws AbstractMethodError when run.
 */
package com.zentafen.date.welo.event;

import re.vilo.framework.utils.job.Job;

class EventStub extends Job {

    @Override protected void doWork() {
        throw new AbstractMethodError();
    }
}
