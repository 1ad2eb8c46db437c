// Cut from src/main/java/app/net/NetworkClient.java (NetworkClient) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import media.FormatBuilder;
import media.FormatUtil;

import form.DocumentFile;

import assertions.FormatUtils;

import segment.SegmentReader;

import comparators.CandidateComparator;

import callback.ListCallback;

import selection.Candidate;

import http.CallExecutor;
import http.CallFactory;
import http.ClientBuilder;
import http.FormBody;
import http.HeaderChecks;
import http.HttpResponse;
import http.UrlEncoder;

import queue.TaskQueue;

import observer.AdsObserver;

import collection.ListMap;

import lists.CandidateList;

							ComponentHolder headerManager = (ComponentHolder) requestBuilder.stack;

							HeaderChecks.checkName(key);

							HeaderChecks.checkValue(field.value, key);

							headerManager.addHeader(key, field.value);

	public final ArrayList filterAvailable(CandidateList candidates) {
		long value = SystemClock.elapsedRealtime();

		removeExpired(value, (Map) this.table);
		removeExpired(value, (Map) this.state);
		ArrayList arrayList = new ArrayList();
		for (int i = 0; i < candidates.size(); i++) {
			Candidate candidate = (Candidate) candidates.get(i);
			if (!((Map) this.table).containsKey(candidate.location) && !((Map) this.state).containsKey(candidate.priority)) {
				arrayList.add(candidate);

	public static void removeExpired(long availableTime, Map objectContainer) {
		ArrayList arrayList = new ArrayList();

		Iterator itr = objectContainer.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<Object, Long> entry = (Map.Entry)itr.next();
			long value = entry.getValue().longValue();
			if (value <= availableTime) {
				arrayList.add(entry.getKey());

		int i = 0;
		while (i < arrayList.size()) {
			objectContainer.remove(arrayList.get(i));
			i++;

	public NetworkClient(Random r) {
		this.mode = 2;
		this.store = new HashMap();
		this.helper = r;
		this.table = new HashMap();
		this.state = new HashMap();

	public NetworkClient(List tracks) {
		this.mode = 3;
		this.state = tracks;
		this.store = "video/mp2t";
		this.table = new TrackOutput[tracks.size()];
		this.helper = new TaskQueue(new AdsObserver(19, this));

				int i = 0;
				int arrayItemCount = ((ListMap)store).count;

				ArrayList objectList;
				while(i < arrayItemCount) {
					objectList = (ArrayList) ((ListMap)store).valueAt(i);
					if (objectList != null) {
						objectList.clear();
						((ListCallback)state).release(objectList);

	public final void configureCaptions(ExtractorOutput extractorOutput, SegmentReader reader) {
		// Each format gets a freshly generated track id of type 3. A format whose MIME type is not
		// CEA-608 or CEA-708 fails checkArgument.
		for(int index = 0; index < ((TrackOutput[])this.table).length; ++index) {
			reader.generateNewId();
			reader.checkInitialized();
			TrackOutput output = extractorOutput.track(reader.trackId, 3);
			Format sampleFormat = (Format)((List) this.state).get(index);
			String mime =  sampleFormat.sampleMimeType;
            boolean isClosedCaption = "application/cea-608".equals(mime) || "application/cea-708".equals(mime);

			FormatUtils.checkArgument("Invalid closed caption MIME type provided: " + mime, isClosedCaption);
			String formatId = sampleFormat.id;
			// A format without an id takes the reader's current formatId.
			if (formatId == null) {
				reader.checkInitialized();
				formatId = reader.formatId;

			FormatBuilder formatBuilder = new FormatBuilder();
			formatBuilder.id = formatId;
			formatBuilder.containerMimeType = FormatUtil.normalizeMimeType((String)this.store);
			formatBuilder.sampleMimeType = FormatUtil.normalizeMimeType(mime);
			formatBuilder.selectionFlags = sampleFormat.selectionFlags;
			formatBuilder.roleFlags = sampleFormat.roleFlags;
			formatBuilder.accessibilityChannel = sampleFormat.accessibilityChannel;
			formatBuilder.initializationData = sampleFormat.initializationData;
			output.format(new Format(formatBuilder));
			((TrackOutput[])this.table)[index] = output;

	public final Candidate selectCandidate(CandidateList candidates) {
		Candidate result = null;
		ArrayList candidateArray = filterAvailable(candidates);
		if (candidateArray.size() < 2) {
			result = (Candidate) com.bumptech.glide.d_2.A(candidateArray, null);

			Collections.sort(candidateArray, new CandidateComparator(1));
			ArrayList objectList = new ArrayList();
			int identifier = ((Candidate) candidateArray.get(0)).priority;
			int i = 0;

				if (i < candidateArray.size()) {
					Candidate candidate = (Candidate) candidateArray.get(i);
					if (identifier == candidate.priority) {
						Integer valueArray = candidate.weight;
						String b = candidate.location;
						objectList.add(new Pair(b, valueArray));
						i++;

				Object a = this.store;
				// The choice is cached by the list of (location, weight) pairs, so the same group
				// always gets the same candidate.
				Candidate candidate1 = (Candidate) ((Map) a).get(objectList);
				if (candidate1 == null) {
					List list = candidateArray.subList(0, objectList.size());
					int sum = 0;

					for (int j = 0; j < list.size(); j++) {
						sum += ((Candidate) list.get(j)).weight;

					// nextInt throws if sum is 0, so the weights in the group must add up to more
					// than zero. Example: weights 3 and 1 give a draw in 0..3, where 0..2 picks
					// the first and 3 picks the second.
					int randomInt = ((Random) this.helper).nextInt(sum);
					int k = 0;
					int remaining = 0;
