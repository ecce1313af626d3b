package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import com.drarara.mdm.backend.field.registry.NashornDesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperLevel;
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstance;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.impl.JdbcStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.usertask.DefaultUserTaskStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstance;
import com.drarara.mdm.dataui.restapi.authoring.DirectAuthoringController;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.PlatformServer;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The data UI's authoring as the start creates it, on a repository that the start installs: the
 * direct authorings are served, and the steppers' state is kept in the repository's tables.
 */
class DataUIAuthoringStartTest {

	private static final String REPOSITORY = "dataui_authoring_repo_test";
	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerHub");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");

	@TempDir
	static Path webDir;

	private static Start start;

	/** The start, with its protected component lists reachable from the test. */
	static class Start extends PlatformServer {
		Start(Properties settings) {
			super(settings);
		}

		List<Object> dataUI() {
			return dataUIComponents();
		}

		/** An empty registry of form field components, as the model design domain reads it (no front end in the repository). */
		@Override
		protected DesignTimeComponentRegistryService designTimeComponentRegistry() {
			final String registry = "var registry = {formFieldComponentsDescriptors: [], FormFieldComponentPropertyType: {"
					+ Arrays.stream(FormFieldComponentPropertyType.values()).map(t -> t.name() + ": '" + t.name() + "'")
							.collect(Collectors.joining(", ")) + "}};";
			return new NashornDesignTimeComponentRegistryService(new ByteArrayInputStream(registry.getBytes(StandardCharsets.UTF_8)));
		}
	}

	@BeforeAll
	static void startOnANewRepository() throws Exception {
		dropDatabase();
		admin("create database " + REPOSITORY);
		Files.writeString(webDir.resolve("users.properties"), "alice: secret\n");
		final Properties settings = new Properties();
		settings.setProperty("web.dir", webDir.toString());
		settings.setProperty("configuration.dir", webDir.resolve("configuration").toString());
		settings.setProperty("users.file", webDir.resolve("users.properties").toString());
		settings.setProperty("repository.url", "jdbc:postgresql://localhost:5432/" + REPOSITORY);
		settings.setProperty("repository.user", "postgres");
		settings.setProperty("secrets.masterKey", "authoring key");
		start = new Start(settings);
		start.startPlatformManager();
	}

	@AfterAll
	static void dropDatabase() throws SQLException {
		admin("drop database if exists " + REPOSITORY + " with (force)");
	}

	private static void admin(String sql) throws SQLException {
		try (Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres?user=postgres");
				Statement stmt = conn.createStatement()) {
			stmt.execute(sql);
		}
	}

	@Test
	void theDirectAuthoringsAreServedAndAStepperStateIsKeptInTheRepository() {
		assertTrue(start.dataUI().stream().anyMatch(DirectAuthoringController.class::isInstance));

		final DataSource repository = ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager()
				.getRealmFactory(RepositoryDomain.DOMAIN_ID).getDataSource();
		final StepperDefinition stepper = StepperDefinition.builder().stepperName("EditContacts")
				.stepperLabelKey(MessageKey.create("EditContacts", DLOC)).stepperIconUrl("images://mdi/pencil.svg")
				.entityName(EntityName.valueOf("Contact")).authoredRecordType(AuthoredRecordType.GOLDEN)
				.rootLevel(StepperLevel.EMPTY_ROOT_LEVEL).build();
		final UserTaskDefinition task = new UserTaskDefinition("Review", "Edit", Optional.empty(), stepper, List.of(), List.of(), true, List.of());
		final RecordID customer = RecordID.forGoldenEntity("CustomerID", new BigDecimal(7));
		final ParentRecordHandle parent = ParentRecordHandle.builder().recordId(customer)
				.dataAccessContext(DataAccessContext.getContext(DLOC, EntityName.valueOf("Customer"), DataAccessViewType.GD))
				.oneToManyRefExpression("Contacts").build();
		final DefaultUserTaskStepperInstanceRepository steppers = new DefaultUserTaskStepperInstanceRepository(
				new JdbcStepperInstanceRepository(repository));
		// Each request's writes run in a repository transaction, as the stepper resources run them.
		final TransactionTemplate transaction = new TransactionTemplate(new DataSourceTransactionManager(repository));
		final UserTaskStepperInstance instance = transaction.execute(status -> steppers.createStepperInstance(DLOC, APP, LoadId.valueOf(42), task,
				StepperStartConfig.forCreate(AuthoredRecordType.GOLDEN, Optional.empty(), Optional.of(parent), true)));

		// A collection step with its selection, and the form of one of the selected records below it.
		final StepperInstanceLevel root = StepperInstanceLevel.createRootLevel(StepperLevelStartMode.EDIT, instance);
		final StepperInstanceCollectionStep contacts = new StepperInstanceCollectionStep("Contacts", root);
		root.setCurrentStep(contacts);
		instance.setRootLevel(root);
		final RecordID first = RecordID.forGoldenEntity("ContactID", "c-1");
		final StepperInstanceLevel sub = StepperInstanceLevel.createSubLevel(StepperLevelStartMode.CREATE, contacts);
		transaction.executeWithoutResult(status -> {
			steppers.addLevel(root);
			contacts.setSelection(List.of(first, RecordID.forGoldenEntity("ContactID", "c-2")));
			steppers.updateLevel(root);
			sub.setCurrentStep(new StepperInstanceFormStep("ContactForm", sub));
			sub.setAuthoredRecordId(first);
			steppers.addLevel(sub);
		});

		// Read back by another repository object, as the next request does.
		final JdbcStepperInstanceRepository store = new JdbcStepperInstanceRepository(repository);
		final DbStepperInstance stored = store.loadStepperInstance(instance.getId().uuid());
		assertEquals(Optional.of(parent), stored.parentRecord());
		assertEquals(StepperStartMode.MULTI_RECORDS, stored.startMode());
		assertTrue(stored.rootActions().orElseThrow().enableRootMassUpdate());
		final DbStepperInstanceLevel storedRoot = store.loadRootLevel(stored).orElseThrow();
		assertEquals(List.of(first, RecordID.forGoldenEntity("ContactID", "c-2")), storedRoot.currentStepSelection());
		final DbStepperInstanceLevel storedSub = store.loadSubLevel(stored, storedRoot).orElseThrow();
		assertEquals("ContactForm", storedSub.currentStep());
		assertEquals(Optional.of(first), storedSub.currentRecordId());

		transaction.executeWithoutResult(status -> steppers.removeLevel(sub));
		assertEquals(Optional.empty(), store.loadRootLevel(store.loadStepperInstance(instance.getId().uuid())).orElseThrow().subLevelId());
		transaction.executeWithoutResult(status -> store.removeStepperInstance(stored));
		assertNull(store.loadStepperInstance(instance.getId().uuid()));
	}
}
