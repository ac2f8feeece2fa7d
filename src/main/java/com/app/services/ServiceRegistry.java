/*
 * Exposes five service instances, one accessor each; the fourth returns a request factory.
 */
package com.app.services;

public interface ServiceRegistry {
    com.firstservice.FirstService getFirstService();

    com.secondservice.SecondService getSecondService();

    com.thirdservice.ThirdService getThirdService();

    com.net.RequestFactory getFourthService();

    com.fifthservice.FifthService getFifthService();
}
