// Stands in for the app's backend: the list of the backend stand-in's endpoints, by area.
package stubs.server;

/** Each area class registers its endpoints with Backend.route; Backend.start() calls this once. */
final class Endpoints {

    private Endpoints() {
    }

    static void registerAll() {
        AccountEndpoints.register();
        TestsEndpoints.register();
        ReviewsEndpoints.register();
        AbilityEndpoints.register();
        SelfExamEndpoints.register();
        CommerceEndpoints.register();
        ProductEndpoints.register();
        StudyEndpoints.register();
        VideoEndpoints.register();
    }
}
