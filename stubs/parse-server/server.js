// The app's backend on this machine: the real parse-server on the local PostgreSQL, then the
// lookup lists (Continent, Category, Collections) loaded from lists.json with the master key.
const path = require('path');
const { ParseServer } = require('parse-server');
const mailAdapter = require('./mail-adapter');

const dir = process.env.BACKEND_DIR;
const serverURL = 'http://127.0.0.1:1337/parse';
const options = {
  databaseURI: process.env.DATABASE_URI,
  appId: 'YOUR_APPLICATION_ID', // support/Keys.applicationId
  clientKey: 'YOUR_CLIENT_KEY', // support/Keys.clientKey
  masterKey: process.env.MASTER_KEY,
  serverURL,
  publicServerURL: serverURL,
  appName: 'BizECard',
  port: 1337,
  host: '127.0.0.1',
  mountPath: '/parse',
  allowClientClassCreation: true,
  emailAdapter: mailAdapter(path.join(dir, 'mail.txt')),
  logsFolder: path.join(dir, 'logs'),
};

async function loadLists() {
  const lists = require('./lists.json');
  let rows = 0;
  for (const className of Object.keys(lists)) {
    for (const row of lists[className]) {
      const response = await fetch(serverURL + '/classes/' + className, {
        method: 'POST',
        headers: {
          'X-Parse-Application-Id': options.appId,
          'X-Parse-Master-Key': options.masterKey,
          'Content-Type': 'application/json',
        },
        body: JSON.stringify(row),
      });
      if (!response.ok) throw new Error('loading ' + className + ': ' + (await response.text()));
      rows++;
    }
  }
  console.log('lists loaded: ' + rows + ' rows');
}

ParseServer.startApp(options)
  .then(loadLists)
  .catch((error) => {
    console.error(error);
    process.exit(1);
  });
